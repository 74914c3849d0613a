/*
 * An Android activity that edits one technical drawing on a DrawingView and returns the outcome to
 * its caller. onCreate reads the intent extras: the drawing file path, whether a drawing is
 * mandatory or already in the order, and the product code and sequence. It also sizes the canvas
 * from the app parameters and routes every button to the single onClick. onClick passes tool codes
 * and colors to the view and highlights the chosen tool and color. salvar, cancelar and the back
 * key use the view's change counter and existence flag to choose a dialog. On save they return
 * result code 2 with the product code, sequence, an existence flag and the file name.
 */
package br.com.calleria.gui.desenhotecnico;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.DrawingView;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;

/**
 * Every tool, color, save, cancel, new, undo and redo button registers this activity as its
 * listener, so one onClick switches on the view id for all of them.
 */
public class FrmDesenhoTecnico extends FrmJanelaCustomizada implements View.OnClickListener{

	/**
	 * The drawing canvas. onCreate hands it the undo and redo buttons, the text box widgets and
	 * the color box, and salvar and cancelar read its change counter, erase flag and file path.
	 */
	protected DrawingView mDrawingView;
	
	ImageButton btnNovo, btnLapis, btnTraco, btnTracoContinuo,
			    btnRetangulo, btnApagar, btnTexto, btnSalvar, btnCancelar, btnDesfazer, btnRefazer;
	
	Button btnCor1, btnCor2, btnCor3, btnCor4, btnCor5, btnCor6, btnCor7, btnCor8, btnCor9;
	
	LinearLayout llytCaixaTexto, llytCaixaCores, llytCor1, llytCor2, llytCor3, llytCor4, llytCor5, llytCor6, llytCor7, llytCor8, llytCor9;
	
	EditText editCaixaTexto;
	
	ImageButton btnCaixaTexto;
	
	/**
	 * Read from the extras and written back unchanged into the result intent by both save paths in
	 * salvar.
	 */
	String codProduto;
	int sequencial;
	
	/**
	 * Filled from the extras and read only by the first check in salvar.
	 */
	boolean desenhoTecnicoConstaPedido, desenhoTecnicoObrigatorio;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate view and obtain an reference to the custom drawing view object
		setContentView(R.layout.frm_desenho_tecnico);

		// Every read from params below dereferences it, so this activity must be started with an
		// extras bundle.
		Bundle params = getIntent().getExtras();

		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Desenho Técnico");

		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_desenho_tecnico_icone);
				
		mDrawingView = (DrawingView) findViewById(R.id.FrmDesenhoTecnico_drawCaixaDeDesenho);
		
		/*
		 * Define o tamanho do LinearLayout da caixa de
		 * desenho do desenho técnico da tela.
		 */
		LinearLayout.LayoutParams layoutParams = null;
		// If both configured sizes are zero, the canvas wraps its content; otherwise the two
		// values are used as pixel sizes. Only one zero still takes the else branch: width 600 and
		// height 0 gives LayoutParams(600, 0).
		if (Utilitarios.getParametros().getAlturaDesenhoTecnico() == 0 && Utilitarios.getParametros().getLarguraDesenhoTecnico() == 0) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
			mDrawingView.setLayoutParams(layoutParams);			
		} else {
			layoutParams = new LinearLayout.LayoutParams(Utilitarios.getParametros().getLarguraDesenhoTecnico(), Utilitarios.getParametros().getAlturaDesenhoTecnico());
			mDrawingView.setLayoutParams(layoutParams);
		}
		
		btnNovo = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnNovo);
		btnLapis = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnLapis);	
		btnTraco = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnTraco);
	    btnTracoContinuo = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnTracoContinuo);
	    btnRetangulo = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnRetangulo);
	    btnApagar = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnApagar);
	    btnTexto = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnTexto);
	    btnSalvar = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnSalvar);
		btnCancelar = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnCancelar);
		btnDesfazer = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnDesfazer);
		btnRefazer = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnRefazer);
	    
	    llytCaixaTexto = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCaixaTexto);
	    btnCaixaTexto = (ImageButton) findViewById(R.id.FrmDesenhoTecnico_btnCaixaTexto);
	    editCaixaTexto = (EditText) findViewById(R.id.FrmDesenhoTecnico_editCaixaTexto);
	    
	    // Linear Layout das Cores
	    llytCaixaCores = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCaixaCores);
	    
	    btnCor1 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor1);
	    btnCor2 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor2);
	    btnCor3 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor3);
	    btnCor4 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor4);
	    btnCor5 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor5);
	    btnCor6 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor6);
	    btnCor7 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor7);
	    btnCor8 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor8);
	    btnCor9 = (Button) findViewById(R.id.FrmDesenhoTecnico_btnCor9);
	    
	    llytCor1 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor1);
	    llytCor2 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor2);
	    llytCor3 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor3);
	    llytCor4 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor4);
	    llytCor5 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor5);
	    llytCor6 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor6);
	    llytCor7 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor7);
	    llytCor8 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor8);
	    llytCor9 = (LinearLayout) findViewById(R.id.FrmDesenhoTecnico_llytCor9);
		
	    // Buttons
	    btnNovo.setOnClickListener(this);
	    btnLapis.setOnClickListener(this);	
		btnTraco.setOnClickListener(this);
		btnTracoContinuo.setOnClickListener(this);
		btnRetangulo.setOnClickListener(this);
		btnApagar.setOnClickListener(this);
		btnTexto.setOnClickListener(this);
		btnSalvar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnDesfazer.setOnClickListener(this);
		btnRefazer.setOnClickListener(this);
		
		// Cores
		btnCor1.setOnClickListener(this);
		btnCor2.setOnClickListener(this);
		btnCor3.setOnClickListener(this);
		btnCor4.setOnClickListener(this);
		btnCor5.setOnClickListener(this);
		btnCor6.setOnClickListener(this);
		btnCor7.setOnClickListener(this);
		btnCor8.setOnClickListener(this);
		btnCor9.setOnClickListener(this);
		
		// Desfazer/refazer começam desabilitados
		btnDesfazer.setEnabled(false);
		btnRefazer.setEnabled(false);
		
		// Defini as cores do Button com o valor dos atributos 
		btnCor1.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor1DesenhoTecnico()));
		btnCor2.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor2DesenhoTecnico()));
		btnCor3.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor3DesenhoTecnico()));
		btnCor4.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor4DesenhoTecnico()));
		btnCor5.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor5DesenhoTecnico()));
		btnCor6.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor6DesenhoTecnico()));
		btnCor7.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor7DesenhoTecnico()));
		btnCor8.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor8DesenhoTecnico()));
		btnCor9.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCor9DesenhoTecnico()));
		
		// This starting state matches the defaults set on the view at the end of onCreate: the
		// text box is hidden, color 1's frame is highlighted and the pencil button has the
		// "selected" btn_default background.
		llytCaixaTexto.setVisibility(View.GONE);
		llytCor1.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
		btnLapis.setBackgroundResource(android.R.drawable.btn_default);
		
		// salvar later reads this path back through getArquivoDaFoto to build the File it returns
		// or deletes.
		mDrawingView.setArquivoDaFoto(params.getString("DESENHO_TECNICO"));
		desenhoTecnicoConstaPedido = params.getBoolean("DESENHO_TECNICO_CONSTA_PEDIDO");
		desenhoTecnicoObrigatorio = params.getBoolean("DESENHO_TECNICO_OBRIGATORIO");
		codProduto = params.getString("PRODUTO_CODPRODUTO");
		
		// Bundle.getInt returns 0 for a missing key. The catch also leaves sequencial at 0 if the
		// read throws.
		try{
			sequencial = params.getInt("PRODUTO_SEQUENCIAL");
		}catch(Exception exception){
			sequencial = 0;
		}
		
		// Carrega o padrão do DrawingView (2 = lápis)
		mDrawingView.setTipo(2);
		mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor1DesenhoTecnico()));
		// These references let the view reach the undo, redo and text controls and the color box
		// directly, not through this activity.
		mDrawingView.setBtnDesfazer(btnDesfazer);
		mDrawingView.setBtnRefazer(btnRefazer);
		mDrawingView.setLlytCaixaTexto(llytCaixaTexto);
		mDrawingView.setBtnCaixaTexto(btnCaixaTexto);
		mDrawingView.setEditCaixaTexto(editCaixaTexto);
		mDrawingView.setLlytCaixaCores(llytCaixaCores);
	}
	   
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view consumed. Any such touch
		// enables both undo and redo without checking the history, whereas onCreate started them
		// disabled.
		btnDesfazer.setEnabled(true);
		btnRefazer.setEnabled(true);
		return super.onTouchEvent(event);
	}

	public void onClick(View view) {
		
		switch (view.getId()) {

			case R.id.FrmDesenhoTecnico_btnNovo:
				// New drawing needs confirmation. "Sim" calls novo and then reset on the view, and
				// "Não" has no listener, so it only dismisses the dialog.
				AlertDialog.Builder alertNovo = new AlertDialog.Builder(this);
				alertNovo
				.setMessage(getResources().getString(R.string.mensagemConfirmacaoFrmDesenhoTecnicoAlertNovo))
				.setTitle(R.string.tituloAlertConfirmacao)				
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mDrawingView.novo();
						mDrawingView.reset();
					}
				})
				.setNegativeButton("Não", null);
				
				
				alertNovo.create().show();				
				break;
			// Each tool case passes a tool code to setTipo and then calls reset before the next
			// touch. The highlight block after the switch runs only for these six ids.
			case R.id.FrmDesenhoTecnico_btnLapis:
				// lápis
				mDrawingView.setTipo(2);
				mDrawingView.reset();
				break;
			case R.id.FrmDesenhoTecnico_btnTraco:
				// traço
				mDrawingView.setTipo(1);
				mDrawingView.reset();
				break;
			case R.id.FrmDesenhoTecnico_btnTracoContinuo:
				// traço contínuo
				mDrawingView.setTipo(3);
				mDrawingView.reset();
				break;
			case R.id.FrmDesenhoTecnico_btnRetangulo:
				// retângulo
				mDrawingView.setTipo(4);
				mDrawingView.reset();
				break;
			case R.id.FrmDesenhoTecnico_btnApagar:
				// borracha
				mDrawingView.setTipo(0);
				mDrawingView.reset();
				break;
			case R.id.FrmDesenhoTecnico_btnTexto:
				// texto
				mDrawingView.setTipo(8);
				mDrawingView.reset();
				break;
			// Save and cancel open their own dialogs or finish. They do not change the tool or
			// color highlight.
			case R.id.FrmDesenhoTecnico_btnSalvar:
				salvar();
				break;
			case R.id.FrmDesenhoTecnico_btnCancelar:
				cancelar();
				break;
			// Undo and redo only delegate to the view. The view may also enable or disable these
			// buttons, since it holds them.
			case R.id.FrmDesenhoTecnico_btnDesfazer:
				mDrawingView.desfazer();
				break;
			case R.id.FrmDesenhoTecnico_btnRefazer:
				mDrawingView.refazer();
				break;
			// Each color case parses that slot's configured string again, so the color used is
			// always the current parameter value. The frame highlight is updated below.
			case R.id.FrmDesenhoTecnico_btnCor1:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor1DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor2:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor2DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor3:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor3DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor4:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor4DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor5:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor5DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor6:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor6DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor7:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor7DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor8:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor8DesenhoTecnico()));
				break;
			case R.id.FrmDesenhoTecnico_btnCor9:
				mDrawingView.setCor(Color.parseColor(Utilitarios.getParametros().getCor9DesenhoTecnico()));
				break;
			default:
				break;
		}
		
		/*
		 * Marca o botão da ferramenta selecionada
		 * e desmarca os outros.
		 */
		if (view.getId() == R.id.FrmDesenhoTecnico_btnLapis ||
			view.getId() == R.id.FrmDesenhoTecnico_btnTraco ||
			view.getId() == R.id.FrmDesenhoTecnico_btnTracoContinuo ||
			view.getId() == R.id.FrmDesenhoTecnico_btnRetangulo ||
			view.getId() == R.id.FrmDesenhoTecnico_btnApagar ||
			view.getId() == R.id.FrmDesenhoTecnico_btnTexto) {
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnLapis) {
				btnLapis.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));
			} else {
				btnLapis.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_botao));
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnTraco) {
				btnTraco.setBackgroundDrawable(getResources().getDrawable(
						android.R.drawable.btn_default));
			} else {
				btnTraco.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_botao));
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnTracoContinuo) {
				btnTracoContinuo.setBackgroundDrawable(getResources().getDrawable(
						android.R.drawable.btn_default));
			} else {
				btnTracoContinuo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_botao));
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnRetangulo) {
				btnRetangulo.setBackgroundDrawable(getResources().getDrawable(
						android.R.drawable.btn_default));
			} else {
				btnRetangulo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_botao));
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnApagar) {
				btnApagar.setBackgroundDrawable(getResources().getDrawable(
						android.R.drawable.btn_default));
			} else {
				btnApagar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_botao));
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnTexto) {
				btnTexto.setBackgroundDrawable(getResources().getDrawable(
						android.R.drawable.btn_default));
			} else {
				btnTexto.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_botao));
			}
		}
		
		// For a color tap, the LinearLayout around the chosen color gets
		// desenho_tecnico_cor_selecionada and the other eight become transparent. This keeps
		// exactly one frame highlighted, starting from color 1 as set in onCreate.
		if (view.getId() == R.id.FrmDesenhoTecnico_btnCor1 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor2 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor3 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor4 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor5 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor6 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor7 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor8 ||
			view.getId() == R.id.FrmDesenhoTecnico_btnCor9) {
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor1) {
				llytCor1.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor1.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor2) {
				llytCor2.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor2.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor3) {
				llytCor3.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor3.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor4) {
				llytCor4.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor4.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor5) {
				llytCor5.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor5.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor6) {
				llytCor6.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor6.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor7) {
				llytCor7.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor7.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor8) {
				llytCor8.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor8.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (view.getId() == R.id.FrmDesenhoTecnico_btnCor9) {
				llytCor9.setBackgroundColor(getResources().getColor(R.color.desenho_tecnico_cor_selecionada));
			} else {
				llytCor9.setBackgroundColor(Color.TRANSPARENT);
			}	
		}
	}

	/**
	 * With getAlteracao() above zero, the user must confirm before the activity closes without
	 * saving. The message differs when the view reports that a drawing already exists. With no
	 * changes it finishes at once. In both cases setResult is never called, so the caller gets the
	 * default RESULT_CANCELED.
	 */
	private void cancelar() {
		if (mDrawingView.getAlteracao() > 0) {
			AlertDialog.Builder alertCancelar = new AlertDialog.Builder(this);
			
			String mensagem = getResources().getString(R.string.mensagemConfirmacaoFrmDesenhoTecnicoAlertCancelar);
			if (mDrawingView.isDesenhoTecnicoExiste()) 
				mensagem = getResources().getString(R.string.mensagemConfirmacaoFrmDesenhoTecnicoAlertAlterarCancelar);  
			
			alertCancelar
			.setMessage(mensagem)
			.setTitle(R.string.tituloAlertConfirmacao)				
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			})
			.setNegativeButton("Não", null);
			
			
			alertCancelar.create().show();		
		} else {
			finish();
		}
	}

	/**
	 * There are three outcomes. The first is an error that keeps the activity open. The second
	 * applies when getAlteracao() > 0 and asks whether to save. The third, with no changes, either
	 * confirms saving a blank drawing when getApagado() == 1 or just finishes. For example, 0
	 * changes, mandatory and no drawing gives the error; 3 changes goes to the save dialog.
	 */
	private void salvar() {
		// Declared final so that the dialog listeners below can capture it. Only getName() is
		// returned, so the caller gets the bare file name without its directory.
		final File arquivo = new File(mDrawingView.getArquivoDaFoto());
		// && binds tighter than ||, so this reads (no changes && mandatory && no drawing) ||
		// (no changes && mandatory && already in the order && no drawing). The error blocks
		// leaving only when nothing was drawn, so a mandatory drawing cannot be skipped here.
		if (mDrawingView.getAlteracao() == 0 && 
			desenhoTecnicoObrigatorio  && !mDrawingView.isDesenhoTecnicoExiste() ||
			mDrawingView.getAlteracao() == 0 && desenhoTecnicoObrigatorio && desenhoTecnicoConstaPedido && !mDrawingView.isDesenhoTecnicoExiste()) {
				// The only button is "Ok" with no listener. The activity stays open so the user
				// can draw.
				AlertDialog dialog = new AlertDialog.Builder(this)
						             .setTitle(R.string.tituloAlertErro)
						             .setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio)
						             .setPositiveButton("Ok", null)
						             .create();
				dialog.show();
		} else if (mDrawingView.getAlteracao() > 0) {
			AlertDialog.Builder alertSalvar = new AlertDialog.Builder(this);
			String mensagem = getResources().getString(R.string.mensagemConfirmacaoFrmDesenhoTecnicoAlertSalvar);
			// The message changes when a drawing already exists, so the dialog can word the save
			// as an update.
			if (mDrawingView.isDesenhoTecnicoExiste())
				mensagem = getResources().getString(R.string.mensagemConfirmacaoFrmDesenhoTecnicoAlertAlterar);
			alertSalvar
			.setMessage(mensagem)
			.setTitle(R.string.tituloAlertConfirmacao)				
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				
					// If the view's salvar() returns false, no result is set, but finish() still
					// runs, so the caller sees a cancel.
					if (mDrawingView.salvar()) {	
						// getIntent() returns the launching intent and putExtra returns that same
						// intent. The result therefore carries the caller's original extras plus
						// these four keys, added or overwritten. Code 2 is the only result code
						// this activity sets.
						setResult(2, getIntent().putExtra("PRODUTO_CODPRODUTO", codProduto)
										   		 .putExtra("PRODUTO_SEQUENCIAL", sequencial)
										   		 .putExtra("PRODUTO_EXISTE_DESENHO", (mDrawingView.isDesenhoTecnicoExiste())?"1":"0")
										   		 .putExtra("PRODUTO_DESENHO_TECNICO", arquivo.getName()));
					}		
					
					finish();
				}
			})
			.setNegativeButton("Não", new DialogInterface.OnClickListener() {
				// Declining the save still closes the screen without setting a result, which
				// discards the changes.
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});			
			alertSalvar.create().show();		
		} else {
			// This branch is reached only with zero pending changes. getApagado() == 1 leads to a
			// prompt about saving a blank drawing, and any other value simply finishes.
			if (mDrawingView.getApagado() == 1) {
				AlertDialog.Builder alertEmBranco = new AlertDialog.Builder(this);
				alertEmBranco
				.setMessage(getResources().getString(R.string.mensagemConfirmacaoFrmDesenhoTecnicoAlertEmBranco))
				.setTitle(R.string.tituloAlertConfirmacao)
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// A blank save is reported with existence flag "0" and an empty file name,
						// so the caller gets no drawing name for this product.
						setResult(2, getIntent().putExtra("PRODUTO_CODPRODUTO", codProduto)
										   		 .putExtra("PRODUTO_SEQUENCIAL", sequencial)
										   		 .putExtra("PRODUTO_EXISTE_DESENHO", "0")
										   		 .putExtra("PRODUTO_DESENHO_TECNICO", ""));
					
						// File.delete() returns false if the file is missing or cannot be removed.
						// That result is ignored, and the activity finishes either way.
						arquivo.delete();
						finish();
					}
				})
				.setNegativeButton("Não", null);
				alertEmBranco.create().show();
			} else {
				finish();	
			}
		}
	}

	/**
	 * Back is routed through cancelar, and returning true consumes it, so the default back
	 * handling never finishes the activity before the confirmation. Any other key returns false
	 * without calling super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean desabilitaVoltar = false;
		
		switch (keyCode) {
		
		   case KeyEvent.KEYCODE_BACK:
			   cancelar();
			   desabilitaVoltar = true;
			   break;
			   
		default:
			break;
	    }	
		
		return desabilitaVoltar;
	}
}
