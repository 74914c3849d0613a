/*
 * Shows a Switch beside a caption using the cv_switch_inline_group layout. init reads checked,
 * clickable and caption by index from the SwitchGroup styled attributes, defaulting to false,
 * false and an empty caption. The setChecked overloads both set the switch and decide whether the
 * view is visible.
 */
package br.com.calleria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import br.com.calleria.R;

public class SwitchInlineGroupView extends RelativeLayout {

	Context mContext;
	AttributeSet mAttrs = null;
	RelativeLayout layout = null;
	Switch switchView = null;
	TextView legendaTextView = null;

	public SwitchInlineGroupView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SwitchInlineGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		mContext = context;
		init();
	}

	public SwitchInlineGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAttrs = attrs;
		mContext = context;
		init();
	}

	public void init() {
		TypedArray array = mContext.obtainStyledAttributes(mAttrs, R.styleable.SwitchGroup);
		Boolean checked = array.getBoolean(1, false);
		Boolean clickable = array.getBoolean(2, false);
		String legenda = array.getString(3);
		if (legenda == null) {
			legenda = "";
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so layout is this view itself and its visibility hides or shows
		// the whole control.
		layout = (RelativeLayout) inflater.inflate(R.layout.cv_switch_inline_group, this, true);
		switchView = (Switch) layout.findViewById(R.id.info);
		switchView.setChecked(checked);
		switchView.setClickable(clickable);
		legendaTextView = (TextView) layout.findViewById(R.id.legenda);
		legendaTextView.setText(legenda);
		array.recycle();
	}

	@Override
	public void setClickable(boolean clickable) {
		switchView.setClickable(clickable);
	}

	public void setChecked(boolean marcado, boolean renderizarLayout, boolean layoutIsVisible) {

		if (renderizarLayout) {
			if (layoutIsVisible) {
				setChecked(marcado, true);
			} else {
				setChecked(marcado);
			}
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * With renderizarLayout true, the switch takes marcado and the view is hidden when marcado is
	 * false, but it is never made visible again here. With false, it falls to setChecked(boolean),
	 * which sets the state and shows the view. For example, (false, true) hides the view, while
	 * (false, false) shows an unchecked switch.
	 */
	public void setChecked(boolean marcado, boolean renderizarLayout) {
		if (renderizarLayout) {
			switchView.setChecked(marcado);
			if (!marcado) {
				layout.setVisibility(View.GONE);
			}
		} else {
			setChecked(marcado);
		}
	}

	public void setChecked(boolean checked) {
		switchView.setChecked(checked);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the switch without touching visibility.
	 */
	public void toggle() {
		switchView.setChecked(!switchView.isChecked());
	}

	public Switch getSwitchView() {
		return switchView;
	}

	public void setSwitchView(Switch switchView) {
		this.switchView = switchView;
	}

	public TextView getLegendaTextView() {
		return legendaTextView;
	}

	public void setLegendaTextView(TextView legendaTextView) {
		this.legendaTextView = legendaTextView;
	}
}
