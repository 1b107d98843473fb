/*
 * Backs a grid of color swatches from a list of strings. Each string is either a color string for
 * Color.parseColor or one of the markers "add_custom_color" and "no_fill_color". The selected
 * color is kept as a string and compared case-insensitively while cells are bound, and remove mode
 * swaps the selection mark for a remove icon. getView reuses cells through ViewHolder tags, so
 * each bind resets what it changes. Set the cell size before cells are first inflated, because it
 * is applied only when a new cell is created.
 */
package soldebex.PDF.Utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldebex.resources.R;

import java.util.List;

/**
 * The Adapter class for the color picker GridView.
 */
public class ColorPickerAdapter extends ArrayAdapter
{
    private static final String TAG = ColorPickerAdapter.class.getName();

    private final Context context;

    /**
     * The same list object passed to the constructor, so removals here change the caller's list.
     */
    private List<String> colors;
    /**
     * The empty string means nothing is selected.
     */
    private String selectedColor;

    private boolean inRemoveMode;
    private boolean hasCellSize;
    private int cellWidth;
    private int cellHeight;

    private boolean hasBackgroundColor;
    /**
     * A color resource id, resolved through getColor when applied, not a color value.
     */
    private int backgroundColor;

    public ColorPickerAdapter(Context context, List<String> values)
    {
        super(context, 0, values);

        this.context = context;
        colors = values;
        selectedColor = "";
        hasCellSize = false;
        hasBackgroundColor = false;
        inRemoveMode = false;
    }

    /**
     * Returns (true, index) for the first entry equal to hexColor, compared case-sensitively.
     * Returns (false, -1) when nothing matches or the lookup throws.
     */
    public Pair<Boolean, Integer> findColorPosition(String hexColor)
    {
        Pair<Boolean, Integer> result = null;
        try
        {
            for (int i = 0; i < colors.size(); i++)
            {
                String color = colors.get(i);
                if (color.equals(hexColor))
                {
                    result = Pair.create(true, i);
                    return result;
                }
            }
        }
        catch (Exception e)
        {
            result = Pair.create(false, -1);
        }

        if (result == null)
        {
            result = Pair.create(false, -1);
        }

        return result;
    }

    public String getSelectedColor()
    {
        return selectedColor;
    }

    public void setCellBackgroundColor(int value)
    {
        hasBackgroundColor = true;
        backgroundColor = value;
    }

    public void setCellSize(int width, int height)
    {
        hasCellSize = true;
        cellWidth = width;
        cellHeight = height;
    }

    public void setRemoveMode(boolean flag)
    {
        inRemoveMode = flag;
        // Rebinds the cells so they switch between selection marks and remove icons.
        notifyDataSetChanged();
    }

    /**
     * Any negative position clears the selection; a position at or past the list size throws from
     * getColor2.
     */
    public void setSelectedPosition(int position)
    {
        if (position > -1)
        {
            selectedColor = getColor2(position);
        } else
        {
            selectedColor = "";
        }
        
        notifyDataSetChanged();
    }

    public boolean isRemoveMode()
    {
        return inRemoveMode;
    }

    public boolean containsColor(String newColor)
    {
        return colors.contains(newColor);
    }

    public List<String> getColors()
    {
        return colors;
    }

    public void removeColor(int position)
    {
        colors.remove(position);
        notifyDataSetChanged();
    }

    public String getColor2(int position)
    {
        return colors.get(position);
    }

    /**
     * Compares parsed color values, so "#FF0000" and "#ff0000" both match red. Color.parseColor
     * throws on a marker entry such as "add_custom_color", and the catch then yields (false, -1)
     * without checking the entries after it.
     */
    public Pair<Boolean, Integer> findColorPositionByValue(int theColor)
    {
        Pair<Boolean, Integer> result = null;
        try
        {
            for (int i = 0; i < colors.size(); i++)
            {
                String color = colors.get(i);
                if (Color.parseColor(color) == theColor)
                {
                    result = Pair.create(true, i);
                    return result;
                }
            }
        } catch (Exception ex)
        {
            result = Pair.create(false, -1);
        }

        if (result == null)
        {
            result = Pair.create(false, -1);
        }

        return result;
    }

    @Override
    public int getCount()
    {
        return colors.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getColor2(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        RelativeLayout cellLayout;
        ImageView colorImage;
        ImageView selectedColorIcon;
        ImageView removeColorIcon;
        final ViewHolder holder;
        // A new cell is inflated and its child views are cached in a ViewHolder tag; a recycled
        // cell takes its holder back from the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.tools_gridview_color_picker, null);

            cellLayout = (RelativeLayout)convertView.findViewById(R.id.cell_layout);
            if (hasBackgroundColor)
            {
                cellLayout.setBackgroundColor(context.getResources().getColor(backgroundColor));
            }

            colorImage = (ImageView)convertView.findViewById(R.id.color_image_view);
            if (hasCellSize)
            {
                // The size applies to the swatch image only, not to the whole cell.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
                colorImage.setLayoutParams(params);
            }

            selectedColorIcon = (ImageView)convertView.findViewById(R.id.color_selected);
            removeColorIcon = (ImageView)convertView.findViewById(R.id.color_remove);

            holder = new ViewHolder();
            holder.cellLayout = cellLayout;
            holder.colorImage = colorImage;
            holder.selectedIcon = selectedColorIcon;
            holder.removeIcon = removeColorIcon;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled cell may still show a previous swatch color or image, so both are reset
        // before binding.
        holder.colorImage.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        holder.colorImage.setImageResource(android.R.color.transparent);

        if (inRemoveMode)
        {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.removeIcon.setVisibility(View.VISIBLE);

            // The no-fill entry cannot be removed, so it never shows a remove icon.
            if (colors.get(position).equalsIgnoreCase("no_fill_color"))
            {
                holder.removeIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            // default, not in remove mode
            holder.removeIcon.setVisibility(View.GONE);
            if (selectedColor != null)
            {
                // Example: a selectedColor of "#ff0000" matches the entry "#FF0000".
                if (colors.get(position).equalsIgnoreCase(selectedColor))
                {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    if (Logger3.isJellyBeanOrLater())
                    {
                        holder.cellLayout.setBackground(context.getResources().getDrawable(R.drawable.border_selected));
                    }
                    else
                    {
                        holder.cellLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_selected));
                    }
                }
                else
                {
                    holder.selectedIcon.setVisibility(View.GONE);
                    // Unselected cells get the custom background or the plain border, which
                    // replaces a selected border left over from reuse.
                    if (hasBackgroundColor)
                    {
                        holder.cellLayout.setBackgroundColor(context.getResources().getColor(backgroundColor));
                    }
                    else
                    {
                        if (Logger3.isJellyBeanOrLater())
                        {
                            holder.cellLayout.setBackground(
                                    context.getResources().getDrawable(R.drawable.border));
                        } else
                        {
                            holder.cellLayout.setBackgroundDrawable(
                                    context.getResources().getDrawable(R.drawable.border));
                        }
                    }
                }
            }
        }

        // The add entry shows a plus and no icons, whatever the mode branches above set.
        if (colors.get(position).equalsIgnoreCase("add_custom_color"))
        {
            holder.colorImage.setImageResource(R.drawable.plus);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.removeIcon.setVisibility(View.GONE);
        }
        else if (colors.get(position).equalsIgnoreCase("no_fill_color"))
        {
            holder.colorImage.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.tools_annotation_property_no_fill));
        }
        else
        {
            // Every other entry must be parseable by Color.parseColor, which throws
            // IllegalArgumentException otherwise.
            int color = Color.parseColor(colors.get(position));
            holder.colorImage.setBackgroundColor(color);
        }

        return convertView;
    }
}
