package br.com.calleria.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.IConexao;

/**
 * Builds a progress list: each call adds one row to llytAndamento. A row left with its spinner
 * running is remembered, so the next call can close it with a final icon.
 */
public class WidgetListConexao implements IConexao {
	private Context context;
	private LayoutInflater inflater;
	private View itemView;
	private LinearLayout llytAndamento;
	private ScrollView sviewConexao;
	private ProgressBar pAnterior;
	private ImageView imgAnterior;
	private boolean limparAcaoAnterior;
	
	public WidgetListConexao(Context context, LinearLayout llytAndamento,ScrollView sviewConexao, boolean limparAcaoAnterior) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.llytAndamento = llytAndamento;
		this.sviewConexao = sviewConexao;
		this.limparAcaoAnterior = limparAcaoAnterior;
	}

	@Override
	public void atualizarLista(String titulo, String subTitulo,String situacao, int tipo) {
		if(limparAcaoAnterior){
			llytAndamento.removeAllViews();
		}
		itemView = inflater.inflate(R.layout.frm_conexao_list_andamento_item, null);
		TextView textTitulo = (TextView) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_textTitulo);
		TextView textSubTitulo = (TextView) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_textSubTitulo);
		ProgressBar pbAndamento = (ProgressBar) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_pbAndamento);
		ImageView imgAndamento = (ImageView) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_imgAndamento);
		// Finaliza o indicador da etapa anterior que ainda estava em andamento
		if(pAnterior != null && imgAnterior != null){
			pAnterior.setVisibility(View.GONE);
			imgAnterior.setVisibility(View.VISIBLE);
			// The earlier step gets the error icon only when the new entry's tipo is 2. Any other
			// tipo marks it ok.
			if(tipo==2){
				imgAnterior.setImageResource(R.drawable.ic_error);	
			}else{
				imgAnterior.setImageResource(R.drawable.ic_ok);	
			}
		}
		// situacao is compared directly, so a null situacao throws. "1" and "2" show a final icon
		// at once, and a tipo outside 0..2 leaves the image empty. Any other value keeps the
		// spinner and makes this row the pending step.
		if(situacao.equals("1")){
			pbAndamento.setVisibility(View.GONE);
			imgAndamento.setVisibility(View.VISIBLE);
			if(tipo==2){
				imgAndamento.setImageResource(R.drawable.ic_error);	
			}else if(tipo==1){
				imgAndamento.setImageResource(R.drawable.ic_alerta);
			}else if(tipo==0){
				imgAndamento.setImageResource(R.drawable.ic_ok);
			}
		}else if(situacao.equals("2")){
			pbAndamento.setVisibility(View.GONE);
			imgAndamento.setVisibility(View.VISIBLE);
			if(tipo==2){
				imgAndamento.setImageResource(R.drawable.ic_error);	
			}else if(tipo==1){
				imgAndamento.setImageResource(R.drawable.ic_alerta);  
			}else if(tipo==0){
				imgAndamento.setImageResource(R.drawable.ic_ok);
			}
			// "2" also clears the pending step, so later calls never change this row's icon.
			imgAnterior = null;
			pAnterior = null;
		}else{
			pbAndamento.setVisibility(View.VISIBLE);
			imgAnterior = imgAndamento;
			pAnterior = pbAndamento;
		}
		textTitulo.setText(titulo);
		textSubTitulo.setText(subTitulo);
		llytAndamento.addView(itemView);
		// Posting defers the scroll until the new row has been laid out, so FOCUS_DOWN reaches it.
		if (sviewConexao != null)
			sviewConexao.post(new Runnable() {

				@Override
				public void run() {
					sviewConexao.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
	}

	public Context getContext() {
		return context;
	}

}
