/*
 * Inflates every layout from the app's own res/layout folder inside a bare FragmentActivity. It
 * fails once, listing every layout that threw together with its deepest cause.
 */
package br.com.calleria;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void cadaLayoutDoAppInfla() throws Exception {
		// A FragmentActivity: the map screen's layout holds a <fragment>.
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> falhas = new ArrayList<>();
		// The check uses a relative path, so the test must run with the module folder as its
		// working directory.
		for (Field f : R.layout.class.getFields()) {
			// R holds the libraries' layouts too: only the app's own are checked here.
			if (!new File("src/main/res/layout/" + f.getName() + ".xml").exists())
				continue;
			try {
				// A FrameLayout parent with attachToRoot false gives the root's layout params a
				// parent type without adding the view to it.
				inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
			} catch (Exception e) {
				// Follows getCause to the end of the chain, so the recorded exception is the one
				// that started it.
				Throwable causa = e;
				while (causa.getCause() != null)
					causa = causa.getCause();
				falhas.add(f.getName() + ": " + causa);
			}
		}
		// All failures are joined into the message, so a single run names every broken layout.
		assertEquals(String.join("\n", falhas), 0, falhas.size());
	}
}
