/*
 * Wraps a RadioGroup with a caption. init reads the caption from the RadioInlineGroup styled
 * attributes and inflates a layout holding the group and the caption text. setButtons builds one
 * RadioButton per string and gives each its array index as its id, so the checked id is also the
 * index of the chosen string. The listener methods attach or detach a change callback that prints
 * the chosen label.
 */
package br.com.calleria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class RadioInlineGroup extends RelativeLayout {

	Context mContext;
	AttributeSet mAttrs = null;
	RelativeLayout layout = null;
	TextView infoTextView = null;
	TextView legendaTextView = null;
	RadioGroup radioGroup = null;

	public RadioInlineGroup(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RadioInlineGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		mContext = context;
		init();
	}

	public RadioInlineGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAttrs = attrs;
		mContext = context;
		init();
	}

	private void init() {
		TypedArray array = mContext.obtainStyledAttributes(mAttrs, R.styleable.RadioInlineGroup);
		// Reads the caption by its index in the styleable. A missing attribute gives null, which
		// becomes an empty caption.
		String legenda = array.getString(1);
		if (legenda == null) {
			legenda = "";
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.cv_radio_inline_group, this, true);
		radioGroup = (RadioGroup) layout.findViewById(R.id.radio_group);
		legendaTextView = (TextView) layout.findViewById(R.id.legenda);
		legendaTextView.setText(legenda);
		
		array.recycle();
	}

	public int getSelectedRadioButtonId() {
		return radioGroup.getCheckedRadioButtonId();
	}

	public void removeAllButtons() {
		radioGroup.removeAllViews();
	}

	public RadioButton getSelectedRadioButton() {
		int selectedId = radioGroup.getCheckedRadioButtonId();
		RadioButton radioButton = (RadioButton) findViewById(selectedId);
		return radioButton;
	}

	/**
	 * Returns null when nothing is checked, since RadioGroup reports -1 then. Otherwise it returns
	 * the checked button's label, for example "B" after picking the second entry of {"A","B"}.
	 */
	public String getSelectedRadioButtonString() {
		String selectedRadioButtonString = null;
		int selectedId = radioGroup.getCheckedRadioButtonId();
		if (selectedId != -1) {
			RadioButton radioButton = (RadioButton) findViewById(selectedId);
			selectedRadioButtonString = radioButton.getText().toString();
		}
		return selectedRadioButtonString;
	}

	/**
	 * Appends buttons without clearing the group; removeAllButtons empties it. The button at
	 * selectedIndex starts checked. An index outside 0 to states.length - 1, such as -1, leaves
	 * none checked. The clickable flag is applied to every new button.
	 */
	public void setButtons(String[] states, int selectedIndex, boolean clickable) {
		for (int index = 0; index < states.length; index++) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setText(states[index]);
			radioButton.setId(index);
			radioButton.setClickable(clickable);

			// Seleciona o estado atual do objeto, caso haja

			if (index == (selectedIndex)) {
				radioButton.setChecked(true);
			}
			radioGroup.addView(radioButton);
		}
	}

	public void setLegenda(String legenda) {
		legendaTextView.setText(legenda);
	}

	public TextView getLegendaTextView() {
		return legendaTextView;
	}

	public void setLegendaTextView(TextView legendaTextView) {
		this.legendaTextView = legendaTextView;
	}

	public TextView getInfoTextView() {
		return infoTextView;
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public void removeListener() {
		radioGroup.setOnCheckedChangeListener(null);
	}

	/**
	 * Replaces any earlier listener; removeListener sets it back to null. The callback only prints
	 * the label, which is null when the check is cleared.
	 */
	public void addChangeListener() {

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				String selectedRadioButtonString = getSelectedRadioButtonString();
				
				System.out.println(selectedRadioButtonString + " is Selected");
			}
		});
	}
}
