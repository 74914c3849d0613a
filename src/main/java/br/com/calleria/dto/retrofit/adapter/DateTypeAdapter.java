/*
 * Gson type adapter that converts Date to and from one text pattern, creating a new
 * SimpleDateFormat on every call.
 */
package br.com.calleria.dto.retrofit.adapter;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gson adapter of the dates of the promotional-list API (ListaDivulgacaoService): written and
 * read as "dd/MM/yyyy HH:mm:ss", the format the server uses (see ListaDivulgacaoLastSyncRetorno),
 * in the device's time zone. A JSON null or an empty string is a null date.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

	private static final String FORMATO = "dd/MM/yyyy HH:mm:ss";

	@Override
	public void write(JsonWriter out, Date value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared between threads using the adapter.
		out.value(new SimpleDateFormat(FORMATO).format(value));
	}

	@Override
	public Date read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String texto = in.nextString();
		// Blank text such as "  " counts as no date rather than a parse error.
		if (texto.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(FORMATO).parse(texto);
		} catch (ParseException e) {
			// Wrapping the checked ParseException in the unchecked JsonParseException lets the
			// failure leave read, whose signature allows only IOException.
			throw new JsonParseException("Data inválida: " + texto, e);
		}
	}
}
