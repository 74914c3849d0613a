/*
 * Builds a compound row that inflates a layout into itself and shows two texts, an info value and
 * a legenda label, whose first values come from the TextGroup styled attributes. Every constructor
 * stores the context, and the attribute set where one is given, before calling init. init reads
 * the attributes, inflates the layout, looks up both TextViews and fills them. All later setters
 * and getters act on those two TextViews, so they can only be used once a constructor has
 * returned.
 */
package br.com.calleria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class TextGroupInlineView extends RelativeLayout {
    Context mContext;
    RelativeLayout layout = null;
    TextView infoTextView = null;
    TextView legendaTextView = null;
    /**
     * Stays null when the view is built from code with the single-argument constructor; init
     * passes it to obtainStyledAttributes as it is.
     */
    AttributeSet attributes = null;

    public TextGroupInlineView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TextGroupInlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        this.mContext = context;
        init();
    }

    public TextGroupInlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = attrs;
        this.mContext = context;
        init();
    }

    public void init() {
        // Index 2 is read as the info text and index 1 as the legenda; either read may return
        // null, which the checks below turn into empty strings.
        TypedArray styled = mContext.obtainStyledAttributes(attributes, R.styleable.TextGroup);

        String info = styled.getString(2);
        String legenda = styled.getString(1);

        if (info == null) {
            info = "";
        }
        if (legenda == null) {
            legenda = "";
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, which is this view, so layout stands
        // for the whole component and hiding it hides everything.
        layout = (RelativeLayout) inflater.inflate(R.layout.cv_text_inline_group, this, true);
        infoTextView = layout.findViewById(R.id.text_info);
        legendaTextView = layout.findViewById(R.id.legenda);

        infoTextView.setText(info);
        legendaTextView.setText(legenda);

        layout.invalidate();

        // Recycling returns the TypedArray for reuse, so no read of styled may come after this
        // line.
        styled.recycle();
    }

    public void setInfoText(String text) {
        infoTextView.setText(text);
    }

    /**
     * Only a non-empty text is shown, and it also makes the view visible again. A null or "" text
     * hides the view when desativar is true; otherwise the old text and visibility stay.
     * Whitespace-only text such as " " counts as non-empty.
     */
    public void setInfoTextIfNotNullOrBlank(String text, boolean desativar) {
        if (text != null && !text.equals("")) {
            layout.setVisibility(View.VISIBLE);
            infoTextView.setText(text);
        } else if (desativar) {
            layout.setVisibility(View.GONE);
        }
    }

    public void setLegendaTextSize(float textSize) {
        legendaTextView.setTextSize(textSize);
    }

    public void setInfoTextSize(float textSize) {
        infoTextView.setTextSize(textSize);
    }

    /**
     * toString turns the TextView's CharSequence, styled or not, into a plain String.
     */
    public String getInfoText() {
        return infoTextView.getText().toString();
    }

    public void setInfoTextColor(int textColor) {
        infoTextView.setTextColor(textColor);
    }

    public void setLegendaText(String text) {
        legendaTextView.setText(text);
    }

    public String getLegendaText() {
        return legendaTextView.getText().toString();
    }

    public void setLegendaTextColor(int textColor) {
        legendaTextView.setTextColor(textColor);
    }

    /**
     * Obtém o TextView da informação para permitir acesso customizado
     * 
     * @return TextView do campo de informação
     */
    public TextView getInfoTextView() {
        return infoTextView;
    }

    /**
     * Obtém o TextView da legenda para permitir acesso customizado
     * 
     * @return TextView do campo de legenda
     */
    public TextView getLegendaTextView() {
        return legendaTextView;
    }
}
