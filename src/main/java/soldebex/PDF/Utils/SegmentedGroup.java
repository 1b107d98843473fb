/*
 * Styles the radio buttons of a RadioGroup as one joined segmented control. The first child gets
 * left-rounded backgrounds, the last child right-rounded ones, children in between get middle
 * pieces, and a single child gets the standalone pair. Styling happens in updateChildren, which
 * runs after inflation and after each color change, so buttons added later stay unstyled until it
 * runs again. Every child is cast to Button and each background drawable to GradientDrawable.
 */
package soldebex.PDF.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.soldebex.resources.R;

public class SegmentedGroup extends RadioGroup
{
    private int checkedTextColor = Color.WHITE;
    /**
     * Field initializers run after the RadioGroup constructor, so getResources is available here.
     */
    private Resources resources = getResources();
    private int tintColor = resources.getColor(R.color.radio_button_selected_color);
    /**
     * One dp in pixels, truncated: 1.5 at density 1.5 becomes 1. It is both the border width and
     * the overlap between neighbors.
     */
    private int strokeWidth = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.getDisplayMetrics());

    public SegmentedGroup(Context context)
    {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void styleButton(View button, int checkedId, int uncheckedId)
    {
        // Pressed text is gray. Released text uses the tint color when unchecked and
        // checkedTextColor when checked.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
                },
                new int[]{
                        Color.GRAY,
                        tintColor,
                        checkedTextColor
                }
        );
        ((Button) button).setTextColor(colorStateList);

        // mutate gives these drawables their own state, so coloring them does not change other
        // users of the same resource.
        Drawable checkedDrawable = resources.getDrawable(checkedId).mutate();
        Drawable unCheckedDrawable = resources.getDrawable(uncheckedId).mutate();

        ((GradientDrawable) checkedDrawable).setColor(tintColor);
        ((GradientDrawable) unCheckedDrawable).setStroke(strokeWidth, tintColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The unchecked state set is added first; a StateListDrawable uses the first set that
        // matches.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unCheckedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            button.setBackground(stateListDrawable);
        }
        else
        {
            button.setBackgroundDrawable(stateListDrawable);
        }
    }

    public void updateChildren()
    {
        int count = super.getChildCount();

        if (count > 1)
        {
            View view = getChildAt(0);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) view.getLayoutParams();
            // The fresh params object keeps only width, height and weight from the old one.
            params = new RadioGroup.LayoutParams(
                    params.width,
                    params.height,
                    params.weight
            );
            // A negative right margin of one stroke width makes neighboring borders overlap into a
            // single line; the last child keeps its own margins.
            params.setMargins(0, 0, -strokeWidth, 0);
            view.setLayoutParams(params);
            styleButton(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);
            // With three children, index 0 is left, 1 is middle and 2 is right. With two children
            // the loop is skipped, and with none nothing is styled.
            for (int i = 1; i < count - 1; i++)
            {
                styleButton(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                view = getChildAt(i);
                params = (RadioGroup.LayoutParams) view.getLayoutParams();
                params = new RadioGroup.LayoutParams(
                        params.width,
                        params.height,
                        params.weight);
                params.setMargins(0, 0, -strokeWidth, 0);
                view.setLayoutParams(params);
            }
            styleButton(getChildAt(count - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
        }
        else if (count == 1)
        {
            styleButton(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    /**
     * Restyles all children at once with the new colors.
     */
    public void setColors(int tintColor, int checkedTextColor)
    {
        this.tintColor = tintColor;
        this.checkedTextColor = checkedTextColor;
        updateChildren();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        updateChildren();
    }

    public void setTintColor(int tintColor)
    {
        this.tintColor = tintColor;
        updateChildren();
    }
}
