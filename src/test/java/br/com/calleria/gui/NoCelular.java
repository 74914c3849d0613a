/*
 * Walks a window's view tree from its root and reports, as text lines, each visible control that
 * would trouble a phone user: zero size, lying outside the root's bounds unless inside a scrolling
 * container, hidden under another view at its centre, a button with nothing on it, or text with
 * too little contrast. The walk passes a flag down so that everything under a list, scroll view or
 * pager is spared the off-screen check. Touch reach is found by replaying Android's dispatch order
 * in consumidor. tocar sends a down and an up through the root, idling the main looper between
 * them, and foto saves a picture and a tree listing for a reader.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens on a phone of 360 by 740 dp (tests with qualifiers w360dp-h740dp and native graphics): what each control
 * the code uses looks like there. A control is a view that takes taps or input, a list, a text that shows words or an
 * image that shows a picture; an empty container or text that the code fills later is none. A control is at fault when
 * it is 0 px, lies off the screen, is covered where it is tapped, is a button with no image or word, or its words have
 * the colour of its background.
 */
public final class NoCelular {

	private NoCelular() {
	}

	/** The faults of the activity's window, each as "screen: id(class) fault [left,top][right,bottom]". */
	public static List<String> falhas(Activity tela) {
		return falhas(tela.getWindow().getDecorView(), tela.getClass().getSimpleName());
	}

	/** The faults of a dialog's window. */
	public static List<String> falhas(Dialog dialogo, String nome) {
		return falhas(dialogo.getWindow().getDecorView(), nome);
	}

	/** The faults of the controls under a window's root view. */
	public static List<String> falhas(View raiz, String nome) {
		List<String> falhas = new ArrayList<>();
		// The screen is the root's own bounds, so it compares with the window coordinates from
		// retangulo; a root of 720 by 1480 px gives [0,0][720,1480].
		Rect tela = new Rect(0, 0, raiz.getWidth(), raiz.getHeight());
		// The walk starts outside any scrolling container, so top-level controls must fit the
		// screen.
		examinar(raiz, raiz, tela, false, nome, falhas);
		return falhas;
	}

	private static void examinar(View raiz, View v, Rect tela, boolean rolando, String nome, List<String> falhas) {
		// A gone or invisible view is skipped with its whole subtree, so hidden controls are never
		// faults.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (controle(v)) {
			Rect r = retangulo(v);
			String falha = null;
			// The checks are ordered and only the first that matches is reported, so a view gets
			// at most one fault. Covering is judged only when the centre shows, by finding what
			// would take a tap there and requiring it to be the view or inside it, so a clickable
			// row whose inner button takes the tap passes.
			if (v.getWidth() <= 0 || v.getHeight() <= 0)
				falha = "0 px";
			else if (!rolando && !tela.contains(r))
				falha = "off the screen";
			else if (v.isClickable() && aVista(v, r) && !dentro(consumidor(raiz, r.exactCenterX(), r.exactCenterY()), v))
				falha = "covered where tapped (by " + descrever(consumidor(raiz, r.exactCenterX(), r.exactCenterY())) + ")";
			else if (v.isClickable() && semImagemNemPalavra(v))
				falha = "without an image or a word";
			else if (v instanceof TextView && ((TextView) v).getText().length() > 0
					&& semContraste(((TextView) v).getCurrentTextColor(), fundo(v)))
				falha = "text in the colour of its background";
			// A line reads like "FrmX: btnOk(Button "OK") 0 px [10,20][10,60]".
			if (falha != null)
				falhas.add(nome + ": " + descrever(v) + " " + falha + " " + r.toShortString());
		}
		// Children are visited even when the group was itself a control, so the inner views of a
		// clickable row are checked too.
		if (!(v instanceof ViewGroup))
			return;
		// Once inside a scrolling container the flag stays true for the whole subtree; classes are
		// matched by name suffix, so any class so named counts, whatever its package.
		boolean rola = rolando || v instanceof AdapterView || v instanceof ScrollView || v instanceof HorizontalScrollView
				|| v.getClass().getName().endsWith("RecyclerView") || v.getClass().getName().endsWith("ViewPager")
				|| v.getClass().getName().endsWith("NestedScrollView");
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			examinar(raiz, ((ViewGroup) v).getChildAt(i), tela, rola, nome, falhas);
	}

	private static boolean controle(View v) {
		// Lists, edit fields and anything clickable count even when empty; text and images count
		// only once they hold non-blank words or a drawable, so placeholders filled later are
		// skipped.
		if (v instanceof AdapterView || v instanceof EditText || v.isClickable())
			return true;
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().trim().length() > 0;
		if (v instanceof ImageView)
			return ((ImageView) v).getDrawable() != null;
		return false;
	}

	/** Whether the view's centre shows on the screen (a view scrolled away is tapped after scrolling to it). */
	private static boolean aVista(View v, Rect r) {
		Rect visivel = new Rect();
		// False when no part of the view shows; the centre is truncated to int, so 10.5 becomes
		// 10.
		return v.getGlobalVisibleRect(visivel) && visivel.contains((int) r.exactCenterX(), (int) r.exactCenterY());
	}

	private static boolean semImagemNemPalavra(View v) {
		if (v instanceof ImageView)
			return ((ImageView) v).getDrawable() == null;
		// Only TextView subclasses whose simple name ends with Button, other than edit fields and
		// compound buttons, are judged; a blank label still passes with a compound drawable at
		// index 0, 1 or 2 (left, top, right).
		if (v instanceof TextView && !(v instanceof EditText) && !(v instanceof CompoundButton) && v.getClass().getSimpleName().endsWith("Button"))
			return ((TextView) v).getText().toString().trim().isEmpty() && ((TextView) v).getCompoundDrawables()[0] == null
					&& ((TextView) v).getCompoundDrawables()[1] == null && ((TextView) v).getCompoundDrawables()[2] == null;
		return false;
	}

	/** The view's place in its window. */
	public static Rect retangulo(View v) {
		int[] xy = new int[2];
		// Window coordinates, the same frame as the root-based screen rectangle and the points
		// given to consumidor.
		v.getLocationInWindow(xy);
		return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
	}

	/** The view a touch at that point of the window reaches: the topmost one that takes it, as Android dispatches. */
	static View consumidor(View v, float x, float y) {
		// x and y are in v's own coordinates; a point on the right or bottom edge is already
		// outside and reaches nothing.
		if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight())
			return null;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are tried from last to first because later children draw on top. Each gets
			// the point shifted by the parent's scroll and the child's position and translation: x
			// 100 in an unscrolled parent reaches a child at left 40 as 60.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				View achado = consumidor(c, x + g.getScrollX() - c.getLeft() - c.getTranslationX(),
						y + g.getScrollY() - c.getTop() - c.getTranslationY());
				if (achado != null)
					return achado;
			}
		}
		// A group whose children all miss takes the touch itself only if clickable, long-clickable
		// or a list.
		return v.isClickable() || v.isLongClickable() || v instanceof AbsListView ? v : null;
	}

	private static boolean dentro(View achado, View v) {
		// Climbs from the touched view through its parents, stopping at a parent that is not a
		// View, such as the view root.
		for (View p = achado; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			if (p == v)
				return true;
		return false;
	}

	/** The colour behind the view: the first opaque colour of it or its containers' backgrounds, or 0 if a picture. */
	private static int fundo(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			// getCurrent picks the layer a state-list background shows now, such as the default or
			// pressed colour.
			Drawable d = p.getBackground() == null ? null : p.getBackground().getCurrent();
			if (d == null)
				continue;
			int cor;
			if (d instanceof ColorDrawable)
				cor = ((ColorDrawable) d).getColor();
			else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null)
				cor = ((GradientDrawable) d).getColor().getDefaultColor();
			else
				return 0;
			// A fully transparent colour means look further up; any other alpha is taken as is, so
			// a half-transparent colour still counts.
			if (Color.alpha(cor) > 0)
				return cor;
		}
		return 0;
	}

	/** Text whose colour is hardly told from its background's (contrast ratio under 1.5). */
	private static boolean semContraste(int texto, int fundo) {
		// 0 means no colour was found or the background is a picture, so nothing is flagged.
		if (fundo == 0)
			return false;
		// Each luminance plus 0.05, then larger over smaller: white on black gives 1.05/0.05 = 21,
		// while text of luminance 0.6 on white gives 1.05/0.65 ≈ 1.6 and passes.
		double a = Color.luminance(texto) + 0.05, b = Color.luminance(fundo) + 0.05;
		return Math.max(a, b) / Math.min(a, b) < 1.5;
	}

	static String descrever(View v) {
		if (v == null)
			return "nothing";
		// A view without an id shows only its class and text.
		String id = v.getId() == View.NO_ID ? "" : nomeId(v);
		String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		return id + "(" + v.getClass().getSimpleName() + texto + ")";
	}

	private static String nomeId(View v) {
		try {
			// An id missing from the resources throws Resources.NotFoundException, a
			// RuntimeException, so the raw number is shown instead.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + v.getId();
		}
	}

	/** Every view under the root with its size and place, one per line, indented by depth. */
	public static String arvore(View raiz) {
		StringBuilder sb = new StringBuilder();
		arvore(raiz, "", sb);
		return sb.toString();
	}

	private static void arvore(View v, String recuo, StringBuilder sb) {
		// Hidden views and their subtrees are left out, as in the fault walk.
		if (v.getVisibility() != View.VISIBLE)
			return;
		sb.append(recuo).append(descrever(v)).append(' ').append(retangulo(v).toShortString()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				arvore(((ViewGroup) v).getChildAt(i), recuo + "  ", sb);
	}

	/** Draws the window under the root into target/telas/NAME.png and lists each view's size and place in NAME.txt. */
	public static void foto(View raiz, String nome) throws Exception {
		// At least 1 by 1 px, since a bitmap cannot have zero width or height, as with a root not
		// yet laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bitmap));
		File arquivo = new File("target/telas/" + nome + ".png");
		// The path is relative to the test run's working directory.
		arquivo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Files.write(new File("target/telas/" + nome + ".txt").toPath(), arvore(raiz).getBytes(StandardCharsets.UTF_8));
	}

	/** Touches the view's centre as a finger would: a down and an up event dispatched to its window at that point. */
	public static void tocar(View v) {
		// Dispatching from the root makes the event follow normal dispatch, so whatever lies on
		// top at that point gets it first.
		View raiz = v.getRootView();
		Rect r = retangulo(v);
		long agora = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
		// Both events share the down time; the up comes 50 ms later in event time, at the same
		// point.
		MotionEvent up = MotionEvent.obtain(agora, agora + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
		raiz.dispatchTouchEvent(down);
		// Runs the tasks already posted to the main looper before the up arrives.
		shadowOf(Looper.getMainLooper()).idle();
		raiz.dispatchTouchEvent(up);
		// A list performs its click after the pressed state's time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Events from obtain are returned to the pool once dispatched.
		down.recycle();
		up.recycle();
	}
}
