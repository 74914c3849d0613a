package com.quarorel.syncrealtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.GregorianCalendar;
import java.util.UUID;

public class Util {
    
    public static boolean verbose;
    // Left false: the parsing and packing loops then handle every element.
    static boolean controleDeFluxo;
    private static String batteryType;
    private static boolean batteryRegistered;
    private static int batteryLevel;
    
    public static int CodigoDoErro(Erros error) {
        return error == Erros.Nenhum ? 0 : 3000 + error.ordinal();
    }
  
    public static void InfoDaBateria(Context context) {

        batteryRegistered = true;

        BroadcastReceiver mBatInfoReceiver = new BatteryReceiver();
        IntentFilter batteryLevelFilter = new IntentFilter(strings[8]);
        context.registerReceiver(mBatInfoReceiver, batteryLevelFilter);

    }

    private static String buildUniqueId(Context c) {

        String macAddress = "";
        WifiManager wm = (WifiManager) c.getSystemService(strings[5]);
        if (wm != null && wm.isWifiEnabled()) macAddress += wm.getConnectionInfo().getMacAddress();

        String deviceId = "";
        String simSn = "";
        String androidID = "";

        TelephonyManager teleManager= (TelephonyManager) c.getSystemService(strings[6]);

        if(teleManager!=null) {
            deviceId += teleManager.getDeviceId();
            simSn += teleManager.getSimSerialNumber();
            androidID += Settings.Secure.getString(c.getContentResolver(),strings[4]);
        }

        UUID deviceUuid = new UUID(androidID.hashCode() << 32 | macAddress.hashCode(),
                (long)deviceId.hashCode() << 32 | (long)simSn.hashCode());

        return deviceUuid.toString();

    }
    
    public static String IdentificadorUnico(Context context) {        
        return buildUniqueId(context);
    }
    
    public static GregorianCalendar ConverterDateTimeParaData(int date, int time) {
        return fromDateTime(date, time);
    }

    public static double ConverterDataParaDateTime(GregorianCalendar date) {
        return toDateTimeDouble(date);
    }
        
    public static String ModeloDoEquipamento() {
        return readDeviceModel();
    }
    
    public static String NumeroSerial() {
        return readSerialNumber();
    }

    public static String TipoDaBateria() {
        return batteryType;
    }

    static String setBatteryType(String value) {
        batteryType = value;
        return batteryType;
    }

    static int setBatteryLevel(int value) {
        batteryLevel = value;
        return batteryLevel;
    }

    public static int NivelDaBateria() {
        return batteryLevel;
    }

    public static String VersaoDoSO() {
        return readOsVersion();
    }
    
    
    // Splits a day count and the milliseconds of the day into a calendar date.
    private static GregorianCalendar fromDateTime(int date, int time) {

        boolean cnt = verbose;

        int dt = date+693959;

        int totalSeconds = time/1000;
        boolean leapCycle = false;
        int hour, minutes, second;
        if (totalSeconds == 0 && !cnt) {
            hour = minutes = second = 0;
        } else {
            second = totalSeconds%60;
            minutes = time/60000%60;
            hour = time/3600000;
        }

        int fourhundreds = dt/146097;
        int dayInYear = dt%146097;
        int n = dayInYear - 1;
        int centuries = n/36524;
        int fouryears;

        splitCenturies: {
            if (centuries != 0) {
                dayInYear = n%36524;
                int dayInCentury = dayInYear + 1;
                fouryears = dayInCentury/1461;
                if (fouryears != 0) {
                    int rest = dayInCentury%1461;
                    if (!cnt) {
                        dayInYear = rest;
                        leapCycle = true;
                        break splitCenturies;
                    }
                }
                if (cnt) {
                    fouryears = dayInYear/1461;
                    dayInYear %= 1461;
                }
            } else {
                leapCycle = true;
                fouryears = dayInYear/1461;
                dayInYear %= 1461;
            }
        }

        int years;
        if (leapCycle) {
            n = dayInYear - 1;
            years = n/365;
            if (years != 0) {
                dayInYear = n%365;
                if (cnt) {
                    years = dayInYear/365;
                    dayInYear %= 365;
                }
            }
        }
        else {
            years = dayInYear/365;
            dayInYear %= 365;
        }

        int year = fourhundreds*400+centuries*100+fouryears*4+years;

        if (years == 0 && leapCycle) {
            if (dayInYear == 59) return new GregorianCalendar(year, 1, 29, hour, minutes, second);
            if (dayInYear >= 60) dayInYear--;
        }

        int dayNumber = dayInYear + 1;
        int monthInYear = (dayNumber >> 5) + 1;
        do {
            if (dayNumber <= monthOffsets[monthInYear]) break;
            monthInYear++;
        } while (!cnt);
        monthInYear--;
        int dayInMonth = dayNumber - monthOffsets[monthInYear];

        return new GregorianCalendar(year, monthInYear, dayInMonth, hour, minutes, second);

    }

    private static int[] monthOffsets;
    private static double toDateTimeDouble(GregorianCalendar date) {

        int day = date.get(GregorianCalendar.DATE);
        int month = date.get(GregorianCalendar.MONTH);
        month += 1;
        int year = date.get(GregorianCalendar.YEAR);
        int hour = date.get(GregorianCalendar.HOUR_OF_DAY);
        int minutes = date.get(GregorianCalendar.MINUTE);
        int seconds = date.get(GregorianCalendar.SECOND);
        int milisseconds = date.get(GregorianCalendar.MILLISECOND);

        boolean isLeapYear = ((year & 3) == 0) && (year % 100 != 0 || year % 400 == 0);
        long num = year * 365L + year /4 - year /100 + year /400 + monthOffsets[month-1] + day;

        if (month <= 2 && isLeapYear) num -= 1;
        num = num - 693959L;
        double time = milisseconds * 0.001 + minutes * 60 + seconds + hour * 3600;
        double result = num + time / 86400.0;

        return result;

    }

    private static String readDeviceModel() {

        try {
            Class<?> c = Class.forName(strings[2]);
            Method get = c.getMethod(strings[0], String.class);
            return (String) get.invoke(c, strings[1]);
        } catch (Exception e) {
            return "";
        }

    }

    private static String readSerialNumber() {

        try {
            Class<?> c = Class.forName(strings[2]);
            Method get = c.getMethod(strings[0], String.class);
            return (String) get.invoke(c, strings[3]);
        } catch (Exception e) {
            return "";
        }

    }

    private static String readOsVersion() {

        try {
            Class<?> c = Class.forName(strings[2]);
            Method get = c.getMethod(strings[0], String.class);
            return (String) get.invoke(c, strings[7]);
        } catch (Exception e) {
            return "";
        }

    }

    static boolean setBatteryRegistered(boolean value) {
        batteryRegistered = value;
        return batteryRegistered;
    }

    static boolean isBatteryRegistered() {
        return batteryRegistered;
    }

    static String getBatteryType() {
        return batteryType;
    }

    /**
     * Error of the last operation of Cliente / NucleoDeConexao. CodigoDoErro reports it as 3000 +
     * ordinal (0 for Nenhum), so the order of the constants is part of the reported codes.
     */
    public enum Erros {
        Nenhum,
        ParametroInvalido,
        ServidorNaoConfigurado,
        ConexaoComServidor,
        ServidorNaoConectado,
        Comunicacao,
        RespostaInvalidaDoServidor,
        ServidorRetornouErro,
        CriacaoDeObjeto,
        AcessoArquivoLocal,
        ProcessamentoCancelado
    }

    private static final String[] strings;

    static {
        // Each entry is decoded by XOR with a repeating five-value key.
        String[] tokens = new String[9];
        for (int part = 0; part < tokens.length; part++) {
            char[] chars = "".toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int keyIndex = offset % 5;
                chars[offset] = (char)(chars[offset] ^ (
                        keyIndex == 0 || keyIndex == 1 ? '&' :
                                keyIndex == 2 ? 'R' :
                                        keyIndex == 3 ? 'D' :
                                                '\u0004'));
            }
            tokens[part] = new String(chars).intern();
        }

        strings = tokens;
        batteryType = "";
        batteryLevel = 0;
        monthOffsets = new int[] {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    }
    
}
