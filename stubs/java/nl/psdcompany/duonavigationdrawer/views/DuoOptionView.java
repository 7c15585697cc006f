package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.app.R;

/**
 * Stand-in for the duo-navigation-drawer library's menu row, which is not served here: a text and
 * a selector image (stubs/res/layout/duo_view_option.xml) that shows only while the row is
 * selected.
 */
public class DuoOptionView extends RelativeLayout {
    private final TextView text;
    private final ImageView selector;

    public DuoOptionView(Context context) {
        super(context);
        inflate(context, R.layout.duo_view_option, this);
        text = findViewById(R.id.duo_view_option_text);
        selector = findViewById(R.id.duo_view_option_selector);
    }

    /**
     * Both drawables are ignored here; the library shows them.
     */
    public void bind(String optionText, Drawable optionIcon, Drawable selectorIcon) {
        text.setText(optionText);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        selector.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
