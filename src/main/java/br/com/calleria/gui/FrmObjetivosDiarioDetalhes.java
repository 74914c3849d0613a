/*
 * Shows one objective's monthly detail: a header with the month's target, achieved value and
 * percentage taken from the launching intent, then one list row per day read from the database, a
 * SEMANA subtotal row after each Saturday and a MÊS total row at the end. onCreate reads the
 * extras and binds the views, then starts a worker thread that runs preencherLista. That method
 * queries and inflates rows off the UI thread and hands each finished view to the UI thread
 * through a Handler, so views are attached in the order they were posted. The shared nf formatter
 * is reconfigured for each day row and reset by getViewSemana and getViewMes to the objective's
 * decimal count.
 */
package br.com.calleria.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ObjetivosDiario;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosDiarioBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FrmObjetivosDiarioDetalhes extends FrmJanelaCustomizada {
	/**
	 * Extra keys the launching intent must supply; onCreate reads each one, the two amounts as
	 * doubles.
	 */
	public static final String PARAM_ANO_MES = "ANO_MES";
	public static final String PARAM_CODGRUPO = "CODGRUPO";
	public static final String PARAM_CODIGO = "CODIGO";
	public static final String PARAM_DESCRICAO = "DESC";
	public static final String PARAM_DESCRICAO_GRUPO = "DESC_GRUPO";
	public static final String PARAM_OBJETIVO_MES = "OBJETIVO_MES";
	public static final String PARAM_REALIZADO_MES = "REALIZADO_MES";

	private BancoDeDados banco;
	private String paramAnoMes;
	private String paramCodGrupo;
	private String paramCodigo;
	private String paramDescricao;
	private String paramDescricaoGrupo;
	private double paramObjetivoMes;
	private double paramRealizadoMes;
	/**
	 * Decimal places for the header, week and month values, loaded by preencherLista before
	 * anything formats with it.
	 */
	private int numCasasDecimais;
	/**
	 * Reused for day, week and month values, with its fraction digits changed before every use; it
	 * is only used on the worker thread.
	 */
	private NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));

	private TextView textDataHoraReplicacao;
	private TextView textObjetivoMensal;
	private TextView textRealizadoMensal;
	private TextView textData;
	private TextView textDescricao;
	private TextView textGrupo;
	private TextView textPercentual;
	private LinearLayout lista;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before any work starts and dismissed only by the runnable posted after
		// preencherLista returns.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.mensagemInformacaoAguardeProcessamento));
		progressDialog.show();

		TextView titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Objetivo");
		ImageView icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_objetivos_icone);
		
		setContentView(R.layout.frm_objetivos_diario_detalhes);

		Bundle parametros = this.getIntent().getExtras();
		this.paramAnoMes = parametros.getString(PARAM_ANO_MES);
		this.paramCodGrupo = parametros.getString(PARAM_CODGRUPO);
		this.paramCodigo = parametros.getString(PARAM_CODIGO);
		this.paramDescricao = parametros.getString(PARAM_DESCRICAO);
		this.paramDescricaoGrupo = parametros.getString(PARAM_DESCRICAO_GRUPO);
		this.paramObjetivoMes = parametros.getDouble(PARAM_OBJETIVO_MES);
		this.paramRealizadoMes = parametros.getDouble(PARAM_REALIZADO_MES);

		this.banco = BancoDeDados.getInstance(this);

		this.textDataHoraReplicacao = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textDataHoraUltimaAtualizacao);
		this.textObjetivoMensal = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textObjetivoMensal);
		this.textRealizadoMensal = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textRealizadoMensal);
		this.textData = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textData);
		this.textDescricao = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textDescricao);
		this.textGrupo = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textGrupo);
		this.textPercentual = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textPercentualMensal);
		this.lista = (LinearLayout) findViewById(R.id.FrmObjetivosDiarioDetalhes_llytItensSemana);
	
		this.textDataHoraReplicacao.setText(Utilitarios.getParametros().getDataHoraUltimaReplicacao());

		// Created here on the UI thread, so every runnable the worker posts runs on the UI thread,
		// in posting order.
		final Handler handler = new Handler();

		new Thread() {
			public void run() {
				preencherLista(handler);

				// Queued behind every row preencherLista posted, so the dialog closes only after
				// the whole list is attached; it also runs when preencherLista returns early
				// because the query failed.
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread: loads the decimal count, posts the header, then walks the day
	 * cursor, posting each view as it is built. Day, week and month sums come from the cursor rows
	 * themselves, not from the header amounts passed in the intent.
	 */
	private void preencherLista(Handler handler) {
		// Must come before the header is posted and before any week or month row is built, since
		// all of them format with this count.
		numCasasDecimais = ObjetivosDiario.getCasasDecimaisSemanaAno(banco, paramAnoMes, paramCodGrupo, paramCodigo);

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The header uses its own formatter, since the worker thread keeps changing nf.
				NumberFormat nfCabecalho = NumberFormat.getInstance(new Locale("pt", "BR"));
				nfCabecalho.setMaximumFractionDigits(numCasasDecimais);
				nfCabecalho.setMinimumFractionDigits(numCasasDecimais);

				textObjetivoMensal.setText(nfCabecalho.format(paramObjetivoMes));
				textRealizadoMensal.setText(nfCabecalho.format(paramRealizadoMes));
				textGrupo.setText(paramDescricaoGrupo);
				textDescricao.setText(paramDescricao);
					
				String dataPesquisa = paramAnoMes;
				// The year-month key is yyyyMM; moving its first four characters after a slash
				// gives MM/yyyy.
				dataPesquisa = dataPesquisa.substring(4) + "/" + dataPesquisa.substring(0, 4);
				textData.setText(dataPesquisa);
					
				// A zero target skips the division and shows 0 in the neutral colour.
				if (paramObjetivoMes == 0) {
					textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_neutro));
					textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
					textPercentual.setText(Formatter.nfPercentualObjetivo.format(0.0));
				} else {
					// Example: 150 achieved against 200 gives 0.75, which is below 1, so both
					// texts turn negative and 75 is shown.
					double razao = paramRealizadoMes / paramObjetivoMes;
					
					if (razao >= 1) {
						textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_positivo));
						textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));
					}
					else {
						// Any double that is not NaN is either >= 1 or < 1, so the neutral branch
						// is reached only for a NaN ratio.
						if (razao < 1) {
							textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_negativo));
							textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));
						}
						else {
							textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_neutro));
							textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
						}
					}
						
					razao = razao * 100;
					// Unlike the list rows, the header percentage gets no % suffix.
					textPercentual.setText(Formatter.nfPercentualObjetivo.format(razao));
				}			
			}
		});

		Cursor cursorSemana = null;		
		try {
			// If the query throws, the method returns with only the header shown; the dismiss
			// runnable in onCreate still runs.
			cursorSemana = ObjetivosDiario.getAllByAnoMesGrupo(banco, paramAnoMes, paramCodGrupo, paramCodigo);
		} catch(Exception ex) {
			return;
		}		
			
		final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ObjetivosDiarioBase objetivoBase; 
		double totalObjetivoSemana = 0;
		double totalObjetivoMes = 0;
		double totalRealizadoSemana = 0;
		double totalRealizadoMes = 0;
		int diaSemana;
		// One calendar and one parser serve every row; both are used only on this thread.
		Calendar c = GregorianCalendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dataTRow;		

		try {
		while (cursorSemana.moveToNext()){		
			// Reset per row so a date that fails to parse leaves -1, which never matches SATURDAY
			// and so never closes a week.
			diaSemana = -1;
			
			dataTRow = cursorSemana.getString(cursorSemana.getColumnIndex("ANO_MES_DIA"));
			
			try {
				c.setTime(sdf.parse(dataTRow));
				diaSemana = c.get(Calendar.DAY_OF_WEEK);
			}
			catch(Exception e) {}
			
			// Inflated without a parent on the worker thread; it joins lista only later, on the UI
			// thread.
			final View convertView = mInflater.inflate(R.layout.frm_objetivos_diario_detalhes_list_item, null);
			
			// Alternates the background by the parity of DIA_SEMANA_ORIGINAL, so rows with an even
			// value share one colour and odd values the other.
			if (cursorSemana.getInt(cursorSemana.getColumnIndex("DIA_SEMANA_ORIGINAL")) % 2 == 0)
				convertView.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_cor1));
			else
				convertView.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_cor2));
			
			objetivoBase = new ObjetivosDiarioBase();
			objetivoBase.setAnoMesDia(dataTRow);
			objetivoBase.setDescricaoGrupo(cursorSemana.getString(cursorSemana.getColumnIndex("DESCRICAO_GRUPO")));
			objetivoBase.setCodGrupo(cursorSemana.getString(cursorSemana.getColumnIndex("CODGRUPO")));
			objetivoBase.setObjetivo(cursorSemana.getDouble(cursorSemana.getColumnIndex("OBJETIVO")));
			objetivoBase.setQuantidadeDecimais(cursorSemana.getInt(cursorSemana.getColumnIndex("NUMERO_DECIMAIS")));
			objetivoBase.setRealizado(cursorSemana.getDouble(cursorSemana.getColumnIndex("REALIZADO")));
	
			// Each day formats with its own NUMERO_DECIMAIS; getViewSemana and getViewMes set nf
			// back to numCasasDecimais before formatting totals.
			nf.setMaximumFractionDigits(objetivoBase.getQuantidadeDecimais());
			nf.setMinimumFractionDigits(objetivoBase.getQuantidadeDecimais());
			
			TextView textData = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textData);
			
			try {
				// ANO_MES_DIA is parsed as yyyyMMdd, so substring(6) is the two-digit day,
				// followed by the DIA_SEMANA text; a null or too short value throws and shows
				// Indisponível.
				textData.setText(objetivoBase.getAnoMesDia().substring(6) + ", " + cursorSemana.getString(cursorSemana.getColumnIndex("DIA_SEMANA")));
			}
			catch(Exception ex) {
				textData.setText("Indisponível");
			}
	
			TextView textObjetivo = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textObjetivo);		
			// Zero or negative amounts leave the cell blank.
			textObjetivo.setText(objetivoBase.getObjetivo() > 0 ? nf.format(objetivoBase.getObjetivo()) : "");
		
			TextView textRealizado = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textRealizado);		
			textRealizado.setText(objetivoBase.getRealizado() > 0 ? nf.format(objetivoBase.getRealizado()) : "");
	
			TextView textPercentual = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textPercentual);

			if (objetivoBase.getObjetivo() > 0) {		
				double razao = objetivoBase.getRealizado() / objetivoBase.getObjetivo();
			
				if (razao >= 1) {
					textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
					textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));
				}
				else {
					if (razao < 1) {
						textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
						textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));
					}
					else {
						textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
						textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
					}			
				}
			
				// Example: 0 achieved against 80 gives ratio 0, coloured negative but with a blank
				// percentage; 100 against 80 gives 1.25, coloured positive and shown as 125
				// followed by %.
				textPercentual.setText(razao > 0 ? Formatter.nfPercentualObjetivo.format(razao * 100) + "%" : "");
			}
			else {
				textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
				textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));				
				textPercentual.setText("");
			}
			
			// Posting each row as it is built keeps the list in cursor order, with subtotal rows
			// queued between the days.
			handler.post(new Runnable() {
				@Override
				public void run() {
					lista.addView(convertView);
				}
			});
					
			// Week and month sums include every day, including days whose target is zero.
			totalObjetivoSemana += objetivoBase.getObjetivo();
			totalObjetivoMes += objetivoBase.getObjetivo();			
			totalRealizadoSemana += objetivoBase.getRealizado();
			totalRealizadoMes += objetivoBase.getRealizado();
				
			// Weeks close on Saturday; days after the month's last Saturday get no SEMANA row,
			// since none is built after the loop, and count only in MÊS.
			if (diaSemana == Calendar.SATURDAY) {
				final View viewSemana = getViewSemana(totalObjetivoSemana, totalRealizadoSemana, mInflater);
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						lista.addView(viewSemana);
					}
				});
				
				// Cleared so the next SEMANA row covers only the days after this Saturday.
				totalObjetivoSemana = 0;
				totalRealizadoSemana = 0;	
			}
		}
		} finally {
			// Closed even when a row throws; in that case the exception leaves the method and no
			// MÊS row is built.
			cursorSemana.close();
		}
		
		// Posted after every day and week row, so MÊS is the bottom row.
		final View viewMes = getViewMes(totalObjetivoMes, totalRealizadoMes, mInflater);

		handler.post(new Runnable() {
			@Override
			public void run() {
				lista.addView(viewMes);
			}
		});				
	}
	
	/**
	 * Builds the MÊS total row on the week-total background; a zero target shows 0 followed by %
	 * in neutral rather than a blank.
	 */
	private View getViewMes(double totalObjetivoMes, double totalRealizadoMes, LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.frm_objetivos_diario_detalhes_list_item, null);		
		v.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_total_semana_background));
		
		// Undoes the last day row's decimal setting on the shared formatter.
		nf.setMaximumFractionDigits(numCasasDecimais);
		nf.setMinimumFractionDigits(numCasasDecimais);
		
		TextView textData = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textData);
		textData.setText("MÊS");
		
		TextView textObjetivo = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textObjetivo);
		textObjetivo.setText(nf.format(totalObjetivoMes));

		TextView textRealizado = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textRealizado);
		textRealizado.setText(nf.format(totalRealizadoMes));

		TextView textPercentual = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textPercentual);
		
		if (totalObjetivoMes > 0) {		
			double razao = totalRealizadoMes / totalObjetivoMes;
			
			if (razao >= 1) {
				textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
				textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));
			}
			else {
				if (razao < 1) {
					textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
					textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));					
				}
				else {
					textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
					textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));					
				}
			}			
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(razao * 100) + "%");
		}
		else {
			textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
			textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));			
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
		}
			
		return(v);
	}
	
	/**
	 * Builds the SEMANA subtotal row like getViewMes, but zero totals and a zero-target percentage
	 * are shown blank instead of 0.
	 */
	private View getViewSemana(double totalObjetivoSemana, double totalRealizadoSemana, LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.frm_objetivos_diario_detalhes_list_item, null);		
		v.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_total_semana_background));
		
		nf.setMaximumFractionDigits(numCasasDecimais);
		nf.setMinimumFractionDigits(numCasasDecimais);
		
		TextView textData = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textData);
		textData.setText("SEMANA");
		
		TextView textObjetivo = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textObjetivo);
		textObjetivo.setText(totalObjetivoSemana > 0 ? nf.format(totalObjetivoSemana) : "");

		TextView textRealizado = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textRealizado);
		textRealizado.setText(totalRealizadoSemana > 0 ? nf.format(totalRealizadoSemana) : "");

		
		TextView textPercentual = (TextView) v.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textPercentual);
		
		if (totalObjetivoSemana > 0) {
			double razao = totalRealizadoSemana / totalObjetivoSemana;
			
			if (razao >= 1) {
				textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
				textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));				
			}
			else {
				if (razao < 1) {
					textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
					textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));					
				}
				else {
					textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
					textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));					
				}
			}
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(razao * 100) + "%");
		}
		else {
			textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
			textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
			textPercentual.setText("");
		}

		return(v);
	}
}
