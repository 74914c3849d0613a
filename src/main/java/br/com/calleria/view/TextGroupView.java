/*
 * Shows a legenda label and an info value in an inflated layout and, depending on a field type,
 * turns the value into an action: opening the dialer, composing an e-mail, opening a web address,
 * or copying to the clipboard. init reads the first texts and the field type from the TextGroup
 * attributes, fills the views, then runs applyFieldType. setFieldType and setInfoText(String) run
 * applyFieldType again, so the click handlers hold the newest trimmed text. applyFieldType first
 * clears the listeners and hides the action icon, then sets them up again only for a non-empty
 * value.
 */
package br.com.calleria.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import br.com.calleria.R;

public class TextGroupView extends RelativeLayout {
    Context mContext;
    RelativeLayout layout = null;
    TextView infoTextView = null;
    TextView legendaTextView = null;
    ImageView iconAction = null;
    AttributeSet attributes = null;
    /**
     * Holds one of the FIELD_TYPE constants below; any other value behaves like FIELD_TYPE_NONE,
     * since applyFieldType has no branch for it.
     */
    int mFieldType = FIELD_TYPE_NONE;

    public static final int FIELD_TYPE_NONE = 0;
    public static final int FIELD_TYPE_PHONE = 1;
    public static final int FIELD_TYPE_EMAIL = 2;
    public static final int FIELD_TYPE_URL = 3;
    public static final int FIELD_TYPE_COPYABLE = 4;

    public TextGroupView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        this.mContext = context;
        init();
    }

    public TextGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = attrs;
        this.mContext = context;
        init();
    }

    public void init() {
        TypedArray styled = mContext.obtainStyledAttributes(attributes, R.styleable.TextGroup);

        // This view reads info at index 3, legenda at index 2 and the field type at index 1, with
        // 0 (FIELD_TYPE_NONE) as the default type.
        String info = styled.getString(3);
        String legenda = styled.getString(2);
        mFieldType =  styled.getInt(1, 0);

        if (info == null) {
            info = "";
        }
        if (legenda == null) {
            legenda = "";
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so hiding layout hides the
        // whole component.
        layout = (RelativeLayout) inflater.inflate(R.layout.cv_text_group, this, true);
        infoTextView = layout.findViewById(R.id.text_info);
        legendaTextView = layout.findViewById(R.id.legenda);
        iconAction = layout.findViewById(R.id.text_group_icon_action);

        infoTextView.setText(info);
        legendaTextView.setText(legenda);

        styled.recycle();

        // Runs after the texts are set, because applyFieldType reads the current info text to
        // decide whether any action is set up.
        applyFieldType();
    }

    /**
     * The change takes effect at once, so changing the type on a view that already has text swaps
     * its click behaviour and icon.
     */
    public void setFieldType(int fieldType) {
        mFieldType = fieldType;
        applyFieldType();
    }

    /**
     * Makes the whole component visible and rebuilds the action, because the click handlers keep
     * the text value from the moment applyFieldType ran. For link types it also reapplies the
     * hyperlink color, replacing any earlier setInfoTextColor.
     */
    public void setInfoText(String text) {
        infoTextView.setText(text);
        layout.setVisibility(View.VISIBLE);
        applyFieldType();
    }

    public void setinfoLines(int lines) {
        infoTextView.setMaxLines(lines);
    }

    /**
     * Non-empty text goes through setInfoText(String); null or "" hides the component only when
     * desativar is true, and otherwise nothing changes.
     */
    public void setInfoText(String text, boolean desativar) {
        if (text != null && !text.equals("")) {
            setInfoText(text);
        } else if (desativar) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * When visible is false the component is hidden. When visible and desativar are both true,
     * null or "" hides it and other text shows it. When visible is true and desativar is false,
     * the text is passed on unchecked, so even an empty value makes the component visible.
     */
    public void setInfoText(String text, boolean visible, boolean desativar) {
        if (visible) {
            if (desativar) {
                if (text != null && !text.equals("")) {
                    setInfoText(text);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else {
                setInfoText(text);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public String getInfoText() {
        return infoTextView.getText().toString();
    }

    /**
     * For the phone, e-mail, URL and copyable types, this color is replaced by the hyperlink color
     * the next time applyFieldType runs.
     */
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

    private void applyFieldType() {
        // findViewById returns null when the inflated layout has no view with that id; in that
        // case no field type has any effect.
        if (iconAction == null) {
            return;
        }

        // Resetting first means a type change or a now-empty value keeps no old listener or
        // visible icon from the earlier state.
        infoTextView.setOnClickListener(null);
        iconAction.setOnClickListener(null);
        iconAction.setVisibility(GONE);
        infoTextView.setClickable(false);

        // Empty or whitespace-only values stop here with no action, leaving the icon hidden and
        // the text not clickable.
        String rawValue = infoTextView.getText().toString().trim();
        if (rawValue.isEmpty()) {
            return;
        }

        if (mFieldType == FIELD_TYPE_PHONE) {
            iconAction.setVisibility(VISIBLE);
            infoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.hyperlink));
            OnClickListener onClickListener = view -> {
                // Keeps only digits and '+', so "(11) 98765-4321" becomes "tel:11987654321";
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rawValue.replaceAll("[^\\d+]", "")));
                mContext.startActivity(intent);
            };
            infoTextView.setOnClickListener(onClickListener);
            iconAction.setOnClickListener(onClickListener);
            infoTextView.setClickable(true);
        } else if (mFieldType == FIELD_TYPE_EMAIL) {
            iconAction.setVisibility(VISIBLE);
            infoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.hyperlink));
            OnClickListener onClickListener = view -> {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + rawValue));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser, titled "Enviar e-mail", lets the user pick which app handles the
                // mailto address.
                mContext.startActivity(Intent.createChooser(intent, "Enviar e-mail"));
            };
            infoTextView.setOnClickListener(onClickListener);
            iconAction.setOnClickListener(onClickListener);
            infoTextView.setClickable(true);
        } else if (mFieldType == FIELD_TYPE_URL) {
            iconAction.setVisibility(VISIBLE);
            infoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.hyperlink));
            OnClickListener onClickListener = view -> {
                String url = rawValue.startsWith("http") ? rawValue : "https://" + rawValue;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            };
            infoTextView.setOnClickListener(onClickListener);
            iconAction.setOnClickListener(onClickListener);
            infoTextView.setClickable(true);
        } else if (mFieldType == FIELD_TYPE_COPYABLE) {
            // Unlike the other types, only the icon gets a click listener here, and its image is
            // replaced with the copy drawable.
            infoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.hyperlink));
            Drawable copyIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_content_copy);
            iconAction.setImageDrawable(copyIcon);
            iconAction.setVisibility(VISIBLE);
            OnClickListener onClickListener = view -> {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The legenda text is both the clip label and the start of the toast, so a legenda
                // of "Código" shows "Código copiado!".
                ClipData clip = ClipData.newPlainText(legendaTextView.getText(), rawValue);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, legendaTextView.getText() + " copiado!", Toast.LENGTH_SHORT).show();
            };
            iconAction.setOnClickListener(onClickListener);
        }
    }
}
