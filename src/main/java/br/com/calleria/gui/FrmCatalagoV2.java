/*
 * Shows an image from external storage stretched over its view and treats it as a clickable
 * catalogue. On each first touch, the point is converted to a percentage of the display and
 * checked against a list of rectangles, and the id of each rectangle hit is shown in a dialog.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import br.com.calleria.R;

import java.util.ArrayList;
import java.util.List;

public class FrmCatalagoV2 extends Activity {

	/**
	 * Rectangles are in whole percent of the display, with inclusive bounds, and are filled once
	 * in onCreate.
	 */
	List<posicao> lista = new ArrayList<posicao>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalogo_v2);
		
		ImageView imageView = (ImageView) this.findViewById(R.id.FrmCatalogo_v2_imagem);

		Bitmap bmImg = BitmapFactory.decodeFile("/sdcard/JCOM/IMAGEM.png");

		// Areas clicaveis da imagem, em percentual da tela
		posicao p = new posicao();
		p.setId(1);
		p.setxInicial(12);
		p.setyInicial(6);
		p.setxFinal(21);
		p.setyFinal(12);
		lista.add(p);
		
		p = new posicao();
		p.setId(10);
		p.setxInicial(80);
		p.setyInicial(77);
		p.setxFinal(90);
		p.setyFinal(86);
		lista.add(p);
		
		imageView.setImageBitmap(bmImg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		imageView.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        int eventAction = event.getAction();
		        
		        int x = (int)event.getX();
		        int y = (int)event.getY();
		        
		        DisplayMetrics displaymetrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		        int height = displaymetrics.heightPixels;
		        int width = displaymetrics.widthPixels;
		        // The percent is an integer and is truncated. On an 800-pixel-wide display, a
		        // touch at x=120 gives 120*100/800 = 15, which lies inside the first area's
		        // 12..21. Touch coordinates are relative to the view, while the divisor is the
		        // whole display.
		        x=(int)(x*100/width);
		        y=(int)(y*100/height);
		        
		        switch (eventAction) {
		        case MotionEvent.ACTION_DOWN://Toque inicial
		        	AlertDialog alert = new AlertDialog.Builder(FrmCatalagoV2.this).create();
		        Log.i("frmv2", String.valueOf(x));
		        Log.i("frmv2", String.valueOf(y));
		        	
		        	for(posicao p : lista) {
		        		
		        		// Every matching area reuses the same dialog, so overlapping areas end up
		        		// showing the last match's id.
		        		if ((x>=p.getxInicial() && x<=p.getxFinal()) && (y>=p.getyInicial() && y<=p.getyFinal()) ) {
		        			alert.setMessage(String.valueOf(p.getId()));
		        			alert.setTitle("Posicao");
		        			alert.show();
		        		}
		        
		        	}
		        	
		            break;
		        }

		        //evento consumido
		        return true;
		    }
		});
}

}
