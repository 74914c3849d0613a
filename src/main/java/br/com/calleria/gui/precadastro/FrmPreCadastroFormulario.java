package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.ArrayList;
import java.util.Date;

// Pre-registration form: fields, request codes, defaults and the dialog click handlers
// for the selection lists.
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada
		implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
	private BancoDeDados banco;
	
	private PreCadastro preCadastro;
	
	/**
	 * The request codes for the selection lists, 8001–8006, and for attachments, 1002–1005, must
	 * stay distinct from each other so each returned result can be told apart.
	 */
	private final int REQUEST_CODE_TIPO_ENDERECO = 8001;
	private final int REQUEST_CODE_UF = 8002;
	private final int REQUEST_CODE_TIPO_ATIVIDADE = 8003;
	private final int REQUEST_CODE_SELETOR_LIVRE_1 = 8004;
	private final int REQUEST_CODE_SELETOR_LIVRE_2 = 8005;
	private final int REQUEST_CODE_SELETOR_LIVRE_3 = 8006;

	private final int REQUEST_CODE_GALERIA = 1002;
	private final int REQUEST_CODE_PDF = 1003;
	private final int REQUEST_FOTO_CAMERA = 1004;
	private final int REQUEST_CODE_DOCUMENTO = 1005;
	private GeoLocalizacao geolocalizacao;
	private String codPreCadastro;
	private View viewSeparadorTelefone, viewSeparadorRazao;
	private LinearLayout llytSeletorLivre1, llytSeletorLivre2, llytSeletorLivre3, llytSeletorLivre, llytInfoContainer;
	private ImageView llytSeletorLivre1Error, llytSeletorLivre2Error, llytSeletorLivre3Error;
	TextView textDebug;
	private Cursor cSeletorLivre1, cSeletorLivre2, cSeletorLivre3;
	private ArrayList<Spanned> listaSeletorLivre1, listaSeletorLivre2, listaSeletorLivre3;
	private AlertDialog aSeletorLivre1, aSeletorLivre2, aSeletorLivre3;
	private View viewSeparatorLivre1, viewSeparatorLivre2;
	private LinearLayout llytObservacoesRetorno, llytAnexos, llytAnexosContainer;
	private TextView textObservacoesRetorno, textSeletorLivre1, textSeletorLivre2, textSeletorLivre3;
	TextView textSeletorLivre, textSeletorLivre1Legenda, textSeletorLivre2Legenda, textSeletorLivre3Legenda;
	private Date dataHoraCaptura;
	private LinearLayout llytDataFundacao, llytDataNascimento;
	private ImageButton btnLimparDataFundacao, btnLimparDataNascimento;
	private LinearLayout llytTipoEndereco, llytUf, llytTipoAtividade;
	private ImageView llytTipoEnderecoError, llytUfError, llytTipoAtividadeError;
	private TextView textTipoEndereco, textUf, textTipoAtividade;
	private EditText editCampoLivre1, editCampoLivre2, editCampoLivre3, editCampoLivre4, editCnpj, editCpf, editRg, editEmail, editRazaoSocial, editNomeFantasia, 
	editEndereco, editBairro, editCodIbge, editCidade, editCep, editNumero, editComplemento, editReferencias1, editReferencias2, editReferencias3, editReferencias1Fone, editReferencias2Fone, 
	editReferencias3Fone, editInscricaoEstadual, editInscricaoMunicipal, editDataFundacao, editDataNascimento, editInscricaoProdutor, editNumCheckout, 
	editObsRetorno, editReferenciasEntrega, editObservacoes, editComprador, editAtividade;
	private EditText editDdd1, editFone1,editFone1Complemento, editDdd2, editFone2, editFone2Complemento, editDddFax, editFoneFax;
	private RadioButton rbFisica, rbJuridica;
	private String strAnterior;
	private TextView textCodigoPreCadastro, textStatus;
	private Button btnBuscarCep;
	private ProgressDialog pDialogCNPJ;
	public ProgressDialog pDialogModuloOnline;
	private ScrollView scroll;

	/**
	 * Dates are formatted and parsed as day/month/four-digit year.
	 */
	protected SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

	private String[] sUF;
	
	private DisplayImageOptions options;
	private int qtdMaximaFotosPreCadastro, qtdMinimaFotosPreCadastro;
	private ArrayList<Spanned> listaTiposEndereco, listaUfs, listaAtividades;
	private Cursor cTipoEndereco, cTipoAtividade;
	private AlertDialog aTipoEndereco, aTipoAtividade, aUf;
	private String arquivoAtual;
	private ImageView imageViewSelecionado;
	
	int novoAlterar = 0;
	
	//Controlar se está visível ou não no fomrulário
	private boolean mostrarCnpj = true, mostrarIe = true, mostrarDataFundacao = true, 
			mostrarCpf = true, mostrarRg = true, mostrarDataNascimento = true;
	
	/**
	 * A value of -1 means nothing has been picked yet. Each dialog handler below replaces it with
	 * the clicked position, which is 0 or more.
	 */
	private int indexUF = -1, indexTipoEndereco = -1, indexTipoAtividade = -1, 
			indexSeletorLivre1 = -1, indexSeletorLivre2 = -1, indexSeletorLivre3 = -1;
	
	private final DialogInterface.OnClickListener eventoTipoEndereco = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexTipoEndereco) {
			FrmPreCadastroFormulario.this.indexTipoEndereco = indexTipoEndereco;
			// The clicked position is used as the cursor row, so the dialog list must be built
			// from this cursor in row order, and the cursor must still be open.
			cTipoEndereco.moveToPosition(indexTipoEndereco);
			// Address and activity types show the DESCRICAO column. getColumnIndexOrThrow throws
			// IllegalArgumentException if the cursor lacks that column.
			textTipoEndereco.setText(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("DESCRICAO")));
			
			// The null check allows the handler to be called without a dialog, for example to
			// apply a selection in code. Only a real dialog is dismissed.
			if(di != null) di.dismiss();
		}
	};
	
	private final DialogInterface.OnClickListener eventoTipoAtividade = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexTipoAtividade) {
			FrmPreCadastroFormulario.this.indexTipoAtividade = indexTipoAtividade;
			cTipoAtividade.moveToPosition(indexTipoAtividade);
			textTipoAtividade.setText(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("DESCRICAO")));
			
			if(di != null) di.dismiss();
		}
	};
	
	private final DialogInterface.OnClickListener eventoUf = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexUF) {
			FrmPreCadastroFormulario.this.indexUF = indexUF;
			
			// No bounds check here, so the UF dialog must list exactly the entries of sUF, in the
			// same order. A clicked position past the end of sUF throws.
			textUf.setText(sUF[FrmPreCadastroFormulario.this.indexUF]);
			
			if(di != null) di.dismiss();
		}
	};

	private final DialogInterface.OnClickListener eventoSeletor1 = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexSeletorLivre1) {
			FrmPreCadastroFormulario.this.indexSeletorLivre1 = indexSeletorLivre1;
			// The same rule as the address type applies: the dialog position must match this
			// cursor's row order.
			cSeletorLivre1.moveToPosition(indexSeletorLivre1);
			// The free selectors show the NOME column instead of DESCRICAO, so their cursors must
			// carry NOME.
			textSeletorLivre1.setText(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("NOME")));
			
			if(di != null) di.dismiss();
		}
	};
	private final DialogInterface.OnClickListener eventoSeletor2 = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexSeletorLivre2) {
			FrmPreCadastroFormulario.this.indexSeletorLivre2 = indexSeletorLivre2;
			cSeletorLivre2.moveToPosition(indexSeletorLivre2);
			textSeletorLivre2.setText(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("NOME")));
			
			if(di != null) di.dismiss();
		}
	};
	private final DialogInterface.OnClickListener eventoSeletor3 = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexSeletorLivre3) {
			FrmPreCadastroFormulario.this.indexSeletorLivre3 = indexSeletorLivre3;
			cSeletorLivre3.moveToPosition(indexSeletorLivre3);
			textSeletorLivre3.setText(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("NOME")));
			
			if(di != null) di.dismiss();
		}
	};
}
