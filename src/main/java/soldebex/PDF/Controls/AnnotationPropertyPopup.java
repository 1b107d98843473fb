/*
 * Shows a popup for choosing the stroke color, fill color, thickness and opacity of one annotation
 * type, with a presets panel (tab 0), a custom panel with sliders and larger color grids (tab 1),
 * and a custom color picker (tab 2) opened from the add_custom_color cell of the preset grids.
 * Every property is held twice, as a preset value and a custom value, both read from
 * SharedPreferences under keys derived from the annotation type, and selectedTab decides which set
 * the getters and hasXChanged methods report. Grid clicks, preset buttons and slider releases
 * write into these fields, raise per-value changed flags and redraw the preview, while showTab
 * swaps the visible layouts and resizes the window. A caller can seed both sets with
 * setProperties, show the window with showAnchored, read the getters afterwards and call
 * savePreferences, which writes only changed values plus the edited preset color lists.
 */
package soldebex.PDF.Controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.soldebex.resources.ColorResources;
import com.soldebex.resources.DimenResources;
import com.soldebex.resources.R;
import com.soldebex.resources.IntegerResources;
import soldebex.PDF.Utils.AnnotationPropertyPreviewView;
import soldebex.PDF.Utils.ColorPickerAdapter;
import soldebex.PDF.Utils.ExpandableGridView;
import soldebex.PDF.Utils.SegmentedGroup;
import soldebex.PDF.Utils.Logger3;
import soldebex.PDF.tools.BaseTool;

/**
 * A popup window that allows you to change the color, thickness and opacity of
 * annotations.
 */
public class AnnotationPropertyPopup extends PopupWindow implements RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag used when savePreferences writes its data.
     */
    static final String TAG = AnnotationPropertyPopup.class.getName();

    Context context;
    private View anchorView;

    private View contentView;

    private SegmentedGroup layoutGroup;

    private LinearLayout presetsLayout;
    private LinearLayout customLayout;
    private LinearLayout customSlidersLayout;

    private SegmentedGroup thicknessGroup;
    TextView thicknessLabel;
    private SeekBar thicknessSeekBar;

    private SegmentedGroup opacityGroup;
    TextView opacityLabel;
    private SeekBar opacitySeekBar;

    ExpandableGridView customColorGrid;

    AnnotationPropertyPreviewView previewView;

    private TabHost customColorTabHost;

    /**
     * Annotation type code that every key builder, default and layout choice switches on; in this
     * class 5, 6 and 12 get fill controls, 18 has no thickness controls, and 12 takes its presets
     * from the font strings.
     */
    final int annotType;
    /**
     * Appended only to the type 7 preference keys and tested by defaultColor for a trailing 1, 2
     * or 3; it is set once in the constructor and no shown method changes it.
     */
    private String variantSuffix;

    /**
     * Offsets remembered by showAnchored so that showTab can place the window at the same spot
     * again when it resizes a shown popup.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Chooses how showTab updates a window that is already shown: true re-applies anchorX and
     * anchorY, false resizes it against anchorView.
     */
    private boolean anchored = true;

    /**
     * Which value set is live: 0 for presets, 1 for custom. showTab(2) does not change it, so
     * while the picker is open it still names the panel shown before, unless a picker cell sets it
     * to 1. It is read from and saved under lastUsedViewKey and decides what every getter returns.
     */
    private int selectedTab;

    /**
     * Snapshot taken by showTab(2) when the picker opens, so the cancel button can put
     * customColor, its changed flag and selectedTab back exactly as they were.
     */
    private int pickerCustomColor;
    private boolean pickerCustomColorChanged;
    private int pickerSelectedTab;

    /**
     * Preset (color, thickness, opacity, fillColor) and custom copies of each property. Grid
     * clicks store colors in the opaque form toColorInt returns, and a fill color of 0 stands for
     * no fill and maps to the no_fill_color cell.
     */
    int color;
    int customColor;
    private float thickness;
    float customThickness;
    private float opacity;
    float customOpacity;
    int fillColor;
    int customFillColor;

    /**
     * Raised by setProperties; it makes refreshFromState clear the preset buttons for values that
     * match no preset, and makes savePreferences store the last used panel only when a stroke or
     * fill color changed.
     */
    private boolean externallySet = false;
    /**
     * One changed flag per value and per set; savePreferences writes a value only if its flag is
     * raised, and the hasXChanged methods return the flag belonging to the set in selectedTab.
     */
    boolean colorChanged = false;
    boolean thicknessChanged = false;
    boolean opacityChanged = false;
    boolean fillChanged = false;
    boolean customColorChanged = false;
    boolean customThicknessChanged = false;
    boolean customOpacityChanged = false;
    boolean customFillChanged = false;

    String firstLabel;
    String secondLabel;

    /**
     * colorAdapter backs whichever preset stroke grid was built for this type; fillAdapter,
     * customStrokeAdapter and customFillAdapter are built only for fill types and stay null
     * otherwise, which is why setAdapterSelectable and refreshFromState guard them.
     */
    ColorPickerAdapter colorAdapter;
    ColorPickerAdapter customColorAdapter;
    ColorPickerAdapter fillAdapter;
    ColorPickerAdapter customStrokeAdapter;
    ColorPickerAdapter customFillAdapter;

    boolean colorEditing, fillEditing;

    /**
     * Shown only while the picker (tab 2) is open: dismiss keeps the picked color and moves to the
     * custom panel, cancel restores the snapshot taken on entry.
     */
    private ImageButton dismissButton;
    private ImageButton cancelButton;


    /**
     * Builds the popup window.
     * 
     * @param ctx the Context of the popup window.
     * @param annotationType the annotation type
     * @param shouldAnimate whether the popup should animate when showing/hiding
     */
    public AnnotationPropertyPopup(Context ctx, final int annotationType, boolean shouldAnimate) {
        super(ctx);

        this.context = ctx;
        this.annotType = annotationType;

        // Set before loadPreferences because the type 7 keys and defaultColor read it.
        variantSuffix = "";

        // Loads both value sets and the last used panel first, since the seek bars, labels,
        // preview, group checks and grid selections below are all initialized from these fields.
        loadPreferences(annotationType);

        firstLabel = "";
        secondLabel = "";

        // Inflated without a parent; it only becomes the window content at setContentView near the
        // end of the constructor.
        contentView = LayoutInflater.from(ctx).inflate(R.layout.tools_annotation_property_view, null);

        presetsLayout = (LinearLayout) contentView.findViewById(R.id.layout_presets);
        customLayout = (LinearLayout) contentView.findViewById(R.id.layout_custom);
        customSlidersLayout = (LinearLayout) contentView.findViewById(R.id.layout_custom_sliders);

        View colorStrokeSeekBarView = contentView.findViewById(R.id.view_thickness);
        final View colorSeekBarView = contentView.findViewById(R.id.view_opacity);
        thicknessSeekBar = (SeekBar) colorStrokeSeekBarView.findViewById(R.id.progress_bar);

        // Progress counts tenths: with progressScale 10 the max is 120 (12.0pt) for most types and
        // 720 (72) for type 12, and a stored custom thickness of 2.5 starts the thumb at 25.
        thicknessSeekBar.setMax(maxThicknessProgress(annotationType));
        thicknessSeekBar.setProgress((int) (customThickness * progressScale(annotationType)));
        thicknessLabel = (TextView) colorStrokeSeekBarView.findViewById(R.id.progress_label);
        // Gives "2.5pt" for most types and "16" for type 12, using thicknessFormat and unitSuffix.
        thicknessLabel.setText("" + String.format(thicknessFormat(annotationType), customThickness) + unitSuffix(annotationType));
        // Both controls are hidden only for types where hasThickness is false, which in this class
        // is type 18.
        if (hasThickness(annotationType)) {
            thicknessSeekBar.setVisibility(View.VISIBLE);
            thicknessLabel.setVisibility(View.VISIBLE);
        } else {
            thicknessSeekBar.setVisibility(View.GONE);
            thicknessLabel.setVisibility(View.GONE);
        }
        thicknessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One step is also the floor: progress 0 commits max(0, 0.1) = 0.1, so the custom
                // thickness never reaches zero, while progress 37 commits 3.7.
                float step = 1f / progressScale(annotationType);
                customThickness = Math.max(thicknessSeekBar.getProgress() * step, step);
                thicknessLabel.setText("" + String.format(thicknessFormat(annotationType), customThickness) + unitSuffix(annotationType));
                // Only releasing the thumb commits the value and raises the flag; setProgress from
                // refreshFromState only reaches onProgressChanged, so it updates the label without
                // marking a change.
                customThicknessChanged = true;
                // show custom tool
                selectedTab = 1;
                // Fill types redraw the preview with the custom fill as well; other types draw the
                // stroke alone.
                if (supportsFill(annotType)) {
                    previewView.setFillStrokeStyle(customColor, customFillColor, customThickness, customOpacity);
                } else {
                    previewView.setStrokeStyle(customColor, customThickness, customOpacity);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the value while dragging using the same floor as the commit, so a thumb at
                // 0 already reads 0.1 before release.
                float step = 1f / progressScale(annotationType);
                thicknessLabel.setText("" + String.format(thicknessFormat(annotationType), Math.max(progress * step, step)) + unitSuffix(annotationType));
            }
        });

        opacitySeekBar = (SeekBar)colorSeekBarView.findViewById(R.id.progress_bar);

        // Opacity works in whole percent: progress 75 commits 0.75 and the label reads 75%.
        opacitySeekBar.setMax(100);
        // The cast truncates, so a stored opacity of 0.555 places the thumb at 55.
        opacitySeekBar.setProgress((int)(customOpacity*100));
        opacityLabel = (TextView) colorSeekBarView.findViewById(R.id.progress_label);
        opacityLabel.setText((int) (customOpacity * 100) + "%");

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Committed on release only, like thickness; the label is refreshed from the same
                // progress so both agree.
                customOpacity = opacitySeekBar.getProgress() / 100f;
                opacityLabel.setText(opacitySeekBar.getProgress() + "%");
                customOpacityChanged = true;
                // show custom tool
                selectedTab = 1;
                if (supportsFill(annotType)) {
                    previewView.setFillStrokeStyle(customColor, customFillColor, customThickness, customOpacity);
                } else {
                    previewView.setStrokeStyle(customColor, customThickness, customOpacity);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityLabel.setText(progress + "%");
            }
        });

        // Assigned after the slider listeners are set; those listeners read previewView only on
        // user touches, which happen after the constructor has finished.
        previewView = (AnnotationPropertyPreviewView) contentView.findViewById(R.id.image_view_preview);
        previewView.setAnnotType(annotationType);

        // The preview starts from the custom set, not the preset set, whichever panel is shown
        // first.
        if (supportsFill(this.annotType)) {
            previewView.setFillStrokeStyle(customColor, customFillColor, customThickness, customOpacity);
        } else {
            previewView.setStrokeStyle(customColor, customThickness, customOpacity);
        }

        // Fill types get two tab hosts, one on the presets panel and one on the custom panel, each
        // with a stroke tab and a fill tab.
        if (supportsFill(annotationType)) {
            TabHost tabHost = (TabHost) contentView.findViewById(R.id.color_tab_host);
            tabHost.setup();

            tabHost.setVisibility(View.VISIBLE);

            // Any tab switch turns remove mode off on both preset adapters, ending a long-press
            // edit begun on the other tab.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    setAdapterSelectable(colorAdapter, false);
                    setAdapterSelectable(fillAdapter, false);
                }
            });

            // One padding value, converted to pixels, is shared by all four tab indicator images.
            int tabPadding = context.getResources().getDimensionPixelSize(DimenResources.action_button_min_padding);
            TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB 1");
            tabSpec1.setContent(R.id.color_tab1);
            final ImageView image1 = new ImageView(context);
            image1.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
            // Type 12 gets a text color icon on its first tab; every other fill type gets a border
            // color icon.
            if (annotationType == 12) {
                image1.setImageResource(R.drawable.ic_format_color_text_black_24dp);
            } else {
                image1.setImageResource(R.drawable.ic_border_color_black_24dp);
            }
            // setBackground exists only from API 16 on, so the version check falls back to
            // setBackgroundDrawable on older platforms.
            if (Logger3.isJellyBeanOrLater()) {
                image1.setBackground(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            } else {
                image1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            }

            tabSpec1.setIndicator(image1);

            TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB 2");
            tabSpec2.setContent(R.id.color_tab2);
            final ImageView image2 = new ImageView(context);
            image2.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
            image2.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
            if (Logger3.isJellyBeanOrLater()) {
                image2.setBackground(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            } else {
                image2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            }

            tabSpec2.setIndicator(image2);

            // The order of addTab fixes the order of the tabs: stroke colors first, fill colors
            // second.
            tabHost.addTab(tabSpec1);
            tabHost.addTab(tabSpec2);

            // This host holds the custom stroke and fill grids; showTab shows it on the custom
            // panel and hides it while the picker is open.
            customColorTabHost = (TabHost) contentView.findViewById(R.id.custom_color_tab_host);
            customColorTabHost.setup();

            customColorTabHost.setVisibility(View.VISIBLE);

            TabHost.TabSpec customTabSpec1 = customColorTabHost.newTabSpec("TAB 1");
            customTabSpec1.setContent(R.id.custom_color_tab1);
            final ImageView customImage1 = new ImageView(context);
            customImage1.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
            if (Logger3.isJellyBeanOrLater()) {
                customImage1.setBackground(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            } else {
                customImage1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            }
            if (annotationType == 12) {
                customImage1.setImageResource(R.drawable.ic_format_color_text_black_24dp);
            } else {
                customImage1.setImageResource(R.drawable.ic_border_color_black_24dp);
            }

            customTabSpec1.setIndicator(customImage1);

            TabHost.TabSpec customTabSpec2 = customColorTabHost.newTabSpec("TAB 2");
            customTabSpec2.setContent(R.id.custom_color_tab2);
            final ImageView customImage2 = new ImageView(context);
            customImage2.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
            customImage2.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
            if (Logger3.isJellyBeanOrLater()) {
                customImage2.setBackground(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            } else {
                customImage2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.abc_tab_indicator_material));
            }

            customTabSpec2.setIndicator(customImage2);

            customColorTabHost.addTab(customTabSpec1);
            customColorTabHost.addTab(customTabSpec2);
        }

        // Leaves the picker for the custom panel and keeps whatever color was picked in it.
        dismissButton = (ImageButton) contentView.findViewById(R.id.btn_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab(1, false);
            }
        });

        cancelButton = (ImageButton) contentView.findViewById(R.id.btn_cancel);
        // Restores the snapshot taken when the picker opened, turns off remove mode on all
        // adapters, re-syncs every control from the fields, then returns to the panel that was
        // shown before.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customColor = pickerCustomColor;
                customColorChanged = pickerCustomColorChanged;
                selectedTab = pickerSelectedTab;
                syncAdapterSelections();
                refreshFromState();
                showTab(selectedTab, false);
            }
        });

        // Starting visibility only; showTab at the end of the constructor sets the final state for
        // the loaded panel.
        presetsLayout.setVisibility(View.VISIBLE);
        customLayout.setVisibility(View.GONE);

        LinearLayout thicknessLayout = (LinearLayout) contentView.findViewById(R.id.layout_thickness_group);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.thickness_group_image_indicator);
        // Type 12 uses a text format icon next to its size presets; other types use the thickness
        // icon.
        if (annotationType == 12) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_text_format_black_24dp));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_annotation_property_thickness));
        }
        thicknessGroup = (SegmentedGroup) contentView.findViewById(R.id.thickness_group);
        // Both listeners are attached before the check calls below, so a check that changes the
        // selection goes through onCheckedChanged and replaces thickness or opacity with the exact
        // preset value of the matched button.
        thicknessGroup.setOnCheckedChangeListener(this);

        opacityGroup = (SegmentedGroup) contentView.findViewById(R.id.opacity_group);
        opacityGroup.setOnCheckedChangeListener(this);

        // thicknessButtonId picks the first preset within one unit of the loaded thickness and
        // falls back to the fourth button.
        thicknessGroup.check(thicknessButtonId(thickness));
        thicknessGroup.setColors(context.getResources().getColor(ColorResources.dark_gray), context.getResources().getColor(ColorResources.light_gray));

        opacityGroup.check(opacityButtonId(opacity));
        opacityGroup.setColors(context.getResources().getColor(ColorResources.dark_gray), context.getResources().getColor(ColorResources.light_gray));

        // Wires the click handlers and writes the button captions for the preset buttons.
        setupThicknessButtons(annotationType);
        setupOpacityButtons();

        // The whole thickness preset row is hidden for types without thickness.
        if (hasThickness(annotationType)) {
            thicknessLayout.setVisibility(View.VISIBLE);
        } else {
            thicknessLayout.setVisibility(View.GONE);
        }

        // Fill types build five adapters for the preset and custom stroke and fill grids plus the
        // picker grid; other types build only the preset stroke grid and the picker grid.
        if (supportsFill(annotationType)) {
            setupStrokeGrid();
            setupFillGrid();

            setupCustomStrokeGrid();
            setupCustomFillGrid();

            setupCustomColorGrid();
        } else {
            setupStrokeColorGrid();
            setupCustomColorGrid();
        }

        layoutGroup = (SegmentedGroup) contentView.findViewById(R.id.layout_group);
        layoutGroup.setOnCheckedChangeListener(this);

        // The segmented control mirrors the panel loaded from preferences: 0 checks presets,
        // anything else checks custom.
        if (selectedTab == 0) {
            layoutGroup.check(R.id.btn_presets);
        } else {
            layoutGroup.check(R.id.btn_custom);
        }

        layoutGroup.setColors(context.getResources().getColor(ColorResources.dark_gray), context.getResources().getColor(ColorResources.light_gray));

        Button presetsButton = (Button) contentView.findViewById(R.id.btn_presets);
        // Switches to the presets panel; going through showTab also makes the preset set live for
        // the getters.
        presetsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab(0, true);
            }
        });

        // Switches to the custom panel and makes the custom set live for the getters.
        Button customButton = (Button) contentView.findViewById(R.id.btn_custom);
        customButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab(1, true);
            }
        });

        // Focusable and outside touchable are set before the window is shown, since a PopupWindow
        // reads these flags when it is shown or updated.
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // The animation style is applied only when the caller asked for animation; otherwise the
        // platform default is kept.
        if (shouldAnimate) {
            setAnimationStyle(R.style.Controls_AnnotationPopupAnimation);
        }

        // anchorView is still null here, so showTab only sets the width and height that the first
        // show will use.
        showTab(selectedTab, false);
    }

    /**
     * Number format for the thickness label: whole numbers such as "16" for type 12, one decimal
     * such as "2.5" for all other types.
     */
    final String thicknessFormat(int annotationType) {
        switch (annotationType) {
            case 12:
                return "%.0f";
            default:
                return "%.1f";
        }
    }

    /**
     * Unit appended to the thickness label: none for type 12, "pt" for all other types.
     */
    final String unitSuffix(int annotationType) {
        switch (annotationType) {
            case 12:
                return "";
            default:
                return "pt";
        }
    }

    /**
     * Seek bar steps per unit of thickness, 10 for every type, so one step is 0.1.
     */
    final int progressScale(int annotationType) {
        return 10;
    }

    /**
     * Max seek bar progress in tenths: 720 (72) for type 12 and 120 (12.0) for all other types.
     */
    private int maxThicknessProgress(int annotationType) {
        switch (annotationType) {
            case 12:
                return 72 * 10;
            default:
                return 12 * 10;
        }
    }

    /**
     * Returns 80 for type 12 and 5 for every other type.
     */
    final int strokeLimit(int annotationType) {
        switch (annotationType) {
            case 12:
                return 80;
            default:
                return 5;
        }
    }

    /**
     * Builds the preference key for a preset (index 0) or custom (any other index) thickness; for
     * example thicknessKey(1, 12) gives "annotation_property_freetext_custom_thickness". Types 17,
     * 19 and 20 share the text_markup keys, and every other type, 18 included, shares the shape
     * keys.
     */
    private String thicknessKey(int index, int annotationType) {
        switch (annotationType) {
            case 7:
                return (index == 0 ? "annotation_property_freehand" + variantSuffix + "_presets_thickness" : "annotation_property_freehand" + variantSuffix + "_custom_thickness");
            case 12:
                return (index == 0 ? "annotation_property_freetext" + "_presets_thickness" : "annotation_property_freetext" + "_custom_thickness");
            case 17:
            case 19:
            case 20:
                return (index == 0 ? "annotation_property_text_markup" + "_presets_thickness" : "annotation_property_text_markup" + "_custom_thickness");
            default:
                return (index == 0 ? "annotation_property_shape" + "_presets_thickness" : "annotation_property_shape" + "_custom_thickness");
        }
    }

    /**
     * Same scheme as thicknessKey, except that type 18 gets its own highlight keys instead of the
     * shape keys.
     */
    private String opacityKey(int index, int annotationType) {
        switch (annotationType) {
            case 7:
                return (index == 0 ? "annotation_property_freehand" + variantSuffix + "_presets_opacity" : "annotation_property_freehand" + variantSuffix + "_custom_opacity");
            case 12:
                return (index == 0 ? "annotation_property_freetext" + "_presets_opacity" : "annotation_property_freetext" + "_custom_opacity");
            case 17:
            case 19:
            case 20:
                return (index == 0 ? "annotation_property_text_markup" + "_presets_opacity" : "annotation_property_text_markup" + "_custom_opacity");
            case 18:
                return (index == 0 ? "annotation_property_highlight" + "_presets_opacity" : "annotation_property_highlight" + "_custom_opacity");
            default:
                return (index == 0 ? "annotation_property_shape" + "_presets_opacity" : "annotation_property_shape" + "_custom_opacity");
        }
    }

    /**
     * Same key families as opacityKey: type 7 adds variantSuffix, 17, 19 and 20 share one family,
     * 18 has its own, and the rest use the shape keys.
     */
    private String colorKey(int index, int annotationType) {
        switch (annotationType) {
            case 7:
                return (index == 0 ? "annotation_property_freehand" + variantSuffix + "_presets_color" : "annotation_property_freehand" + variantSuffix + "_custom_color");
            case 12:
                return (index == 0 ? "annotation_property_freetext" + "_presets_color" : "annotation_property_freetext" + "_custom_color");
            case 17:
            case 19:
            case 20:
                return (index == 0 ? "annotation_property_text_markup" + "_presets_color" : "annotation_property_text_markup" + "_custom_color");
            case 18:
                return (index == 0 ? "annotation_property_highlight" + "_presets_color" : "annotation_property_highlight" + "_custom_color");
            default:
                return (index == 0 ? "annotation_property_shape" + "_presets_color" : "annotation_property_shape" + "_custom_color");
        }
    }

    /**
     * Only type 12 has its own fill keys; every other type, including 5 and 6, reads and writes
     * the shape fill keys.
     */
    private String fillColorKey(int index, int annotationType) {
        switch (annotationType) {
            case 12:
                return (index == 0 ? "annotation_property_freetext" + "_presets_fill_color" : "annotation_property_freetext" + "_custom_fill_color");
            default:
                return (index == 0 ? "annotation_property_shape" + "_presets_fill_color" : "annotation_property_shape" + "_custom_fill_color");
        }
    }

    /**
     * Key of the preset stroke color list, which is stored as one comma-joined string of color
     * strings.
     */
    private String presetColorsKey(int annotationType) {
        switch (annotationType) {
            case 7:
                return "annotation_property_freehand" + variantSuffix + "_presets_colors";
            case 12:
                return "annotation_property_freetext" + "_presets_colors";
            case 17:
            case 19:
            case 20:
                return "annotation_property_text_markup" + "_presets_colors";
            case 18:
                return "annotation_property_highlight" + "_presets_colors";
            default:
                return "annotation_property_shape" + "_presets_colors";
        }
    }

    /**
     * Key of the preset fill color list, shared by every fill type, type 12 included.
     */
    private String shapeFillColorsKey() {
        return "annotation_property_shape" + "_presets_fill_colors";
    }

    /**
     * Key under which selectedTab is stored, with the same type families as colorKey.
     */
    private String lastUsedViewKey(int annotationType) {
        switch (annotationType) {
            case 7:
                return "annotation_property_freehand" + variantSuffix + "_last_used_view";
            case 12:
                return "annotation_property_freetext" + "_last_used_view";
            case 17:
            case 19:
            case 20:
                return "annotation_property_text_markup" + "_last_used_view";
            case 18:
                return "annotation_property_highlight" + "_last_used_view";
            default:
                return "annotation_property_shape" + "_last_used_view";
        }
    }

    /**
     * Only type 18 has no thickness; every other type shows the thickness controls.
     */
    private boolean hasThickness(int annotationType ) {
        switch (annotationType) {
            case 18:
                return false;
            default:
                return true;
        }
    }

    /**
     * Types 5, 6 and 12 get the stroke and fill tabs; every other type gets a single stroke grid.
     */
    private boolean supportsFill(int annotationType) {
        switch (annotationType) {
            case 5:
            case 6:
            case 12:
                return true;
            default:
                return false;
        }
    }

    /**
     * Fallback color used when no preference is stored yet. For type 7 a suffix ending in 1, 2 or
     * 3 selects a resource color; if none matches, control falls through the switch to the default
     * of 0xFF0000.
     */
    private int defaultColor(int annotationType) {
        switch (annotationType) {
            case 18:
                return 0xFFFF00;
            case 7:
                if (variantSuffix != null && !variantSuffix.isEmpty()) {
                    if (variantSuffix.endsWith("1")) {
                        return context.getResources().getColor(BaseTool.FREEHAND_COLOR_1);
                    } else if (variantSuffix.endsWith("2")) {
                        return context.getResources().getColor(BaseTool.FREEHAND_COLOR_2);
                    } else if (variantSuffix.endsWith("3")) {
                        return context.getResources().getColor(BaseTool.FREEHAND_COLOR_3);
                    }
                }
            default:
                return 0xFF0000;
        }
    }

    /**
     * Fallback thickness: 16 for type 12 and 1 for all other types.
     */
    private float defaultThickness(int annotationType) {
        switch (annotationType) {
            case 12:
                return 16;
            default:
                return 1;
        }
    }

    /**
     * Fallback fill color of 0, which the grids show as the no_fill_color cell.
     */
    private int defaultFillColor() {
        return 0;
    }

    /**
     * Fallback opacity of 1, fully opaque, for every type.
     */
    private float defaultOpacity(int annotationType) {
        switch (annotationType) {
            default:
                return 1;
        }
    }

    private void loadPreferences(int annotationType) {
        // All popups share this one preferences file; the per-type keys are what keep their values
        // apart.
        SharedPreferences prefs = context.getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", Context.MODE_PRIVATE);
        // Preset values use index 0 keys and custom values use index 1 keys; both fall back to the
        // same per-type defaults, so on first use the two sets start equal.
        thickness = prefs.getFloat(thicknessKey(0, annotationType), defaultThickness(annotationType));
        opacity = prefs.getFloat(opacityKey(0, annotationType), defaultOpacity(annotationType));
        color = prefs.getInt(colorKey(0, annotationType), defaultColor(annotationType));
        fillColor = prefs.getInt(fillColorKey(0, annotationType), defaultFillColor());
        customThickness = prefs.getFloat(thicknessKey(1, annotationType), defaultThickness(annotationType));
        customOpacity = prefs.getFloat(opacityKey(1, annotationType), defaultOpacity(annotationType));
        customColor = prefs.getInt(colorKey(1, annotationType), defaultColor(annotationType));
        customFillColor = prefs.getInt(fillColorKey(1, annotationType), defaultFillColor());
        // Defaults to the presets panel when no last used panel is stored.
        selectedTab = prefs.getInt(lastUsedViewKey(annotationType), 0);
    }

    private void setupThicknessButtons(int annotationType) {
        Button button1 = (Button) contentView.findViewById(R.id.btn_thickness1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the preset thickness from the same string resources that label the button,
                // shows the presets panel (which also makes tab 0 live) and marks the preset
                // thickness as changed.
                thickness = thicknessForButton(R.id.btn_thickness1);
                showTab(0, true);
                thicknessChanged = true;
            }
        });
        
        Button button2 = (Button) contentView.findViewById(R.id.btn_thickness2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thickness = thicknessForButton(R.id.btn_thickness2);
                showTab(0, true);
                thicknessChanged = true;
            }
        });
        
        Button button3 = (Button) contentView.findViewById(R.id.btn_thickness3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thickness = thicknessForButton(R.id.btn_thickness3);
                showTab(0, true);
                thicknessChanged = true;
            }
        });

        Button button4 = (Button) contentView.findViewById(R.id.btn_thickness4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thickness = thicknessForButton(R.id.btn_thickness4);
                showTab(0, true);
                thicknessChanged = true;
            }
        });

        // Type 12 labels its buttons with the font strings and no unit; other types add "pt" to
        // the thickness strings, so captions and values come from the same resources.
        switch (annotationType) {
            case 12:
                button1.setText(context.getString(R.string.tools_annotation_property_font1));
                button2.setText(context.getString(R.string.tools_annotation_property_font2));
                button3.setText(context.getString(R.string.tools_annotation_property_font3));
                button4.setText(context.getString(R.string.tools_annotation_property_font4));
                break;
            default:
                button1.setText(context.getString(R.string.tools_annotation_property_thickness1) + "pt");
                button2.setText(context.getString(R.string.tools_annotation_property_thickness2) + "pt");
                button3.setText(context.getString(R.string.tools_annotation_property_thickness3) + "pt");
                button4.setText(context.getString(R.string.tools_annotation_property_thickness4) + "pt");
                break;
        }
    }

    private void setupOpacityButtons() {
        Button button1 = (Button) contentView.findViewById(R.id.btn_opacity1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the thickness buttons: store the preset value, show the presets
                // panel and mark the preset opacity as changed.
                opacity = opacityForButton(R.id.btn_opacity1);
                showTab(0, true);
                opacityChanged = true;
            }
        });

        Button button2 = (Button) contentView.findViewById(R.id.btn_opacity2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opacity = opacityForButton(R.id.btn_opacity2);
                showTab(0, true);
                opacityChanged = true;
            }
        });

        Button button3 = (Button) contentView.findViewById(R.id.btn_opacity3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opacity = opacityForButton(R.id.btn_opacity3);
                showTab(0, true);
                opacityChanged = true;
            }
        });

        Button button4 = (Button) contentView.findViewById(R.id.btn_opacity4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opacity = opacityForButton(R.id.btn_opacity4);
                showTab(0, true);
                opacityChanged = true;
            }
        });

        // Captions are the percent strings followed by "%", the same strings opacityForButton
        // divides by 100.
        button1.setText(context.getString(R.string.tools_annotation_property_opacity1) + "%");
        button2.setText(context.getString(R.string.tools_annotation_property_opacity2) + "%");
        button3.setText(context.getString(R.string.tools_annotation_property_opacity3) + "%");
        button4.setText(context.getString(R.string.tools_annotation_property_opacity4) + "%");
    }

    /**
     * Parses the four preset strings, swapping in the font strings for type 12, and maps the id to
     * its value; any id other than the first three yields the fourth. The strings must parse as
     * floats or Float.parseFloat throws.
     */
    private float thicknessForButton(int buttonId) {
        float thickness1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness1));
        float thickness2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness2));
        float thickness3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness3));
        float thickness4 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness4));
        if (annotType == 12) {
            thickness1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font1));
            thickness2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font2));
            thickness3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font3));
            thickness4 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font4));
        }

        if (buttonId == R.id.btn_thickness1) {
            return thickness1;
        } else if (buttonId == R.id.btn_thickness2) {
            return thickness2;
        } else if (buttonId == R.id.btn_thickness3) {
            return thickness3;
        } else {
            return thickness4;
        }
    }

    /**
     * Finds the first preset within an open window of one unit, checking presets 1 to 3 in order
     * and falling back to button 4. If the strings held 1, 3 and 5, a thickness of 2.5 would fall
     * in (2, 4) and select button 2, while 10 would select button 4.
     */
    private int thicknessButtonId(float thickness) {
        float thickness1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness1));
        float thickness2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness2));
        float thickness3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness3));
        if (annotType == 12) {
            thickness1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font1));
            thickness2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font2));
            thickness3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font3));
        }

        if (thickness > (thickness1 - 1) && thickness < (thickness1 + 1)) {
            return R.id.btn_thickness1;
        } else if (thickness > (thickness2 - 1) && thickness < (thickness2 + 1)) {
            return R.id.btn_thickness2;
        } else if (thickness > (thickness3 - 1) && thickness < (thickness3 + 1)) {
            return R.id.btn_thickness3;
        } else {
            return R.id.btn_thickness4;
        }
    }
    
    /**
     * Converts the chosen button's percent string to a fraction: a string of "50" returns 0.5;
     * unknown ids yield the fourth preset.
     */
    private float opacityForButton(int buttonId) {
        if (buttonId == R.id.btn_opacity1) {
            return Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity1)) / 100f;
        } else if (buttonId == R.id.btn_opacity2) {
            return Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity2)) / 100f;
        } else if (buttonId == R.id.btn_opacity3) {
            return Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity3)) / 100f;
        } else {
            return Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity4)) / 100f;
        }
    }

    /**
     * Compares in percent: an opacity of 0.505 becomes 50.5, which lies within one point of a
     * preset of 50; anything matching none of the first three selects button 4.
     */
    private int opacityButtonId(float opacity) {
        float checkOpacity = opacity * 100;
        float opacity1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity1));
        float opacity2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity2));
        float opacity3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity3));

        if (checkOpacity > (opacity1 - 1) && checkOpacity < (opacity1 + 1)) {
            return R.id.btn_opacity1;
        } else if (checkOpacity > (opacity2 - 1) && checkOpacity < (opacity2 + 1)) {
            return R.id.btn_opacity2;
        } else if (checkOpacity > (opacity3 - 1) && checkOpacity < (opacity3 + 1)) {
            return R.id.btn_opacity3;
        } else {
            return R.id.btn_opacity4;
        }
    }

    /**
     * Stricter than thicknessButtonId: a value must lie within 0.01 of one of the four presets. If
     * a preset were 3, a thickness of 2.5 would not count here even though thicknessButtonId would
     * select that button. Type 18 always counts as a preset since it has no thickness.
     */
    private boolean isThicknessPreset(float thickness) {
        if (annotType == 18) {
            return true;
        } else {
            float thickness1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness1));
            float thickness2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness2));
            float thickness3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness3));
            float thickness4 = Float.parseFloat(context.getString(R.string.tools_annotation_property_thickness4));

            if (annotType == 12) {
                thickness1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font1));
                thickness2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font2));
                thickness3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font3));
                thickness4 = Float.parseFloat(context.getString(R.string.tools_annotation_property_font4));
            }

            if (    (thickness > (thickness1 - 0.01f) && thickness < (thickness1 + 0.01f)) ||
                    (thickness > (thickness2 - 0.01f) && thickness < (thickness2 + 0.01f)) ||
                    (thickness > (thickness3 - 0.01f) && thickness < (thickness3 + 0.01f)) ||
                    (thickness > (thickness4 - 0.01f) && thickness < (thickness4 + 0.01f))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True when the opacity, in percent, lies within one point of any of the four presets, so
     * 0.505 matches a preset of 50 while 0.52 does not.
     */
    private boolean isOpacityPreset(float opacity) {
        float checkOpacity = opacity * 100;
        float opacity1 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity1));
        float opacity2 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity2));
        float opacity3 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity3));
        float opacity4 = Float.parseFloat(context.getString(R.string.tools_annotation_property_opacity4));

        if (    (checkOpacity > (opacity1 - 1) && checkOpacity < (opacity1 + 1)) ||
                (checkOpacity > (opacity2 - 1) && checkOpacity < (opacity2 + 1)) ||
                (checkOpacity > (opacity3 - 1) && checkOpacity < (opacity3 + 1)) ||
                (checkOpacity > (opacity4 - 1) && checkOpacity < (opacity4 + 1))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the boolean part of the preset stroke adapter's lookup result, so it reflects only
     * colors in the preset grid, not the custom grids.
     */
    private boolean isColorSelected(int colorInt) {
        return (Boolean) colorAdapter.findColorPositionByValue(colorInt).first;
    }

    /**
     * Builds the single preset color grid used by types without fill, from the saved preset list
     * followed by the add_custom_color cell.
     */
    private void setupStrokeColorGrid() {
        ExpandableGridView gridView = (ExpandableGridView) contentView.findViewById(R.id.color_grid);
        gridView.setVisibility(View.VISIBLE);
        gridView.setExpanded(true);
        List<String> colors = new ArrayList<String>();

        // The standard_colors resource supplies the default list, used only when no list has been
        // saved for this type yet.
        TypedArray ta = context.getResources().obtainTypedArray(IntegerResources.standard_colors);
        List<String> standardColors = new ArrayList<String>();
        for (int i = 0; i < ta.length(); i++) {
            standardColors.add(ta.getString(i));
        }
        String defaultColors = TextUtils.join(",", standardColors);

        SharedPreferences prefs = context.getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", Context.MODE_PRIVATE);
        String presetColors = prefs.getString(presetColorsKey(annotType), defaultColors);
        // TextUtils.split returns an empty array for an empty string, so a saved empty list leaves
        // only the add_custom_color cell.
        String[] presetColorsArray = TextUtils.split(presetColors, ",");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(presetColorsArray));
        colors.addAll(list);
        // Sentinel cell, always last; savePreferences removes it before saving the list and adds
        // it back afterwards.
        colors.add("add_custom_color");
        colorAdapter = new ColorPickerAdapter(context, colors);
        // Selection is looked up with the alpha removed by toColorInt, matching the opaque values
        // stored on click.
        colorAdapter.setSelectedPosition((Integer) colorAdapter.findColorPositionByValue(toColorInt(color)).second);
        gridView.setAdapter(colorAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) colorAdapter.getItem(position);

                // Empty entries are ignored so no selection or color change happens for them.
                if (TextUtils.isEmpty(color))
                {
                    return;
                }

                // The sentinel opens the picker instead of selecting a color.
                if (color.equals("add_custom_color")) {
                    showTab(2, true);
                } else {
                    colorChanged = true;
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    // Stores the color opaque and redraws the preview with the preset thickness
                    // and opacity before showing the presets panel, which also makes tab 0 live.
                    AnnotationPropertyPopup.this.color = toColorInt(Color.parseColor(color));
                    previewView.setStrokeStyle(Color.parseColor(color), thickness, opacity);
                    showTab(0, true);
                }
            }

        });

        // A long press on the sentinel turns on remove mode for the whole grid; returning true in
        // every case keeps a click from following the long press.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) colorAdapter.getItem(position);
                if (TextUtils.isEmpty(color))
                {
                    return true;
                }
                if (color.equals("add_custom_color"))
                {
                    setAdapterSelectable(colorAdapter, true);
                }
                return true;
            }
        });


    }

    /**
     * Fill type version of the preset stroke grid: same list, key and sentinel, but in the stroke
     * tab, and the preview keeps the current preset fill. It also assigns colorAdapter, and the
     * constructor builds only one of the two stroke grids for any type.
     */
    private void setupStrokeGrid() {
        ExpandableGridView gridView = (ExpandableGridView) contentView.findViewById(R.id.color_stroke_grid);
        gridView.setExpanded(true);
        List<String> colors = new ArrayList<String>();

        TypedArray ta = context.getResources().obtainTypedArray(IntegerResources.standard_colors);
        List<String> standardColors = new ArrayList<String>();
        for (int i = 0; i < ta.length(); i++) {
            standardColors.add(ta.getString(i));
        }
        String defaultColors = TextUtils.join(",", standardColors);

        SharedPreferences prefs = context.getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", Context.MODE_PRIVATE);
        String presetColors = prefs.getString(presetColorsKey(annotType), defaultColors);
        String[] presetColorsArray = TextUtils.split(presetColors, ",");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(presetColorsArray));
        colors.addAll(list);
        colors.add("add_custom_color");
        colorAdapter = new ColorPickerAdapter(context, colors);
        colorAdapter.setSelectedPosition((Integer) colorAdapter.findColorPositionByValue(toColorInt(color)).second);
        gridView.setAdapter(colorAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) colorAdapter.getItem(position);

                if (TextUtils.isEmpty(color))
                {
                    return;
                }

                if (color.equals("add_custom_color")) {
                    showTab(2, true);
                } else {
                    colorChanged = true;
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    AnnotationPropertyPopup.this.color = toColorInt(Color.parseColor(color));
                    previewView.setFillStrokeStyle(Color.parseColor(color), fillColor, thickness, opacity);
                    showTab(0, true);
                }
            }

        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) colorAdapter.getItem(position);
                if (TextUtils.isEmpty(color))
                {
                    return true;
                }
                if (color.equals("add_custom_color"))
                {
                    setAdapterSelectable(colorAdapter, true);
                }
                return true;
            }
        });
    }

    /**
     * Builds the custom stroke grid for fill types from the advance_colors resource only, with no
     * saved list and no sentinel cells.
     */
    private void setupCustomStrokeGrid() {
        final ExpandableGridView gridView = (ExpandableGridView) contentView.findViewById(R.id.custom_color_stroke_grid);
        gridView.setExpanded(true);
        List<String> colors = new ArrayList<String>();

        TypedArray ta = context.getResources().obtainTypedArray(IntegerResources.advance_colors);

        for (int i = 0; i < ta.length(); i++) {
            String color = ta.getString(i);
            colors.add(color);
        }

        customStrokeAdapter = new ColorPickerAdapter(context, colors);
        // Transparent cells at the square picker button size, the same settings the other custom
        // grids use.
        customStrokeAdapter.setCellBackgroundColor(ColorResources.transparent);
        int buttonSize = context.getResources().getDimensionPixelSize(DimenResources.tools_grid_custom_color_picker_button_height);
        customStrokeAdapter.setCellSize(buttonSize, buttonSize);
        customStrokeAdapter.setSelectedPosition((Integer) customStrokeAdapter.findColorPositionByValue(toColorInt(customColor)).second);
        gridView.setAdapter(customStrokeAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) customStrokeAdapter.getItem(position);

                if (TextUtils.isEmpty(color))
                {
                    return;
                }

                // A pick here makes the custom set live and marks the custom color as changed, but
                // leaves the visible panel as it is.
                customColorChanged = true;
                selectedTab = 1;
                customStrokeAdapter.setSelectedPosition(position);
                customStrokeAdapter.notifyDataSetChanged();
                AnnotationPropertyPopup.this.customColor = toColorInt(Color.parseColor(color));
                previewView.setFillStrokeStyle(Color.parseColor(color), customFillColor, customThickness, customOpacity);
            }
        });

        // Consuming move events on the grid itself keeps it from scrolling, since it is fully
        // expanded.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the grid is fully expanded, so it does not scroll
                return event.getAction() == MotionEvent.ACTION_MOVE && v == gridView;
            }
        });

    }

    /**
     * Builds the preset fill grid from the shared fill list, followed by a no_fill_color cell and
     * the add_custom_color cell, in that order.
     */
    private void setupFillGrid() {
        ExpandableGridView gridView = (ExpandableGridView) contentView.findViewById(R.id.color_fill_grid);
        gridView.setExpanded(true);
        List<String> colors = new ArrayList<String>();

        TypedArray ta = context.getResources().obtainTypedArray(IntegerResources.standard_colors);
        List<String> standardColors = new ArrayList<String>();
        for (int i = 0; i < ta.length(); i++) {
            standardColors.add(ta.getString(i));
        }
        String defaultColors = TextUtils.join(",", standardColors);

        SharedPreferences prefs = context.getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", Context.MODE_PRIVATE);
        String presetColors = prefs.getString(shapeFillColorsKey(), defaultColors);
        String[] presetColorsArray = TextUtils.split(presetColors, ",");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(presetColorsArray));
        colors.addAll(list);

        // add 'no color' button
        colors.add("no_fill_color");

        colors.add("add_custom_color");
        fillAdapter = new ColorPickerAdapter(context, colors);
        // A fill of 0 selects the no_fill_color cell, since no color value lookup could find it.
        if (fillColor == 0) {
            fillAdapter.setSelectedPosition((Integer) fillAdapter.findColorPosition("no_fill_color").second);
        } else {
            fillAdapter.setSelectedPosition((Integer) fillAdapter.findColorPositionByValue(fillColor).second);
        }
        gridView.setAdapter(fillAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) fillAdapter.getItem(position);

                if (TextUtils.isEmpty(color))
                {
                    return;
                }

                if (color.equals("add_custom_color")) {
                    showTab(2, true);
                } else {
                    fillChanged = true;
                    // Fill picks make the preset set live and then show the presets panel, like
                    // the stroke grid.
                    selectedTab = 0;
                    fillAdapter.setSelectedPosition(position);
                    fillAdapter.notifyDataSetChanged();
                    // The no_fill_color cell stores 0 and draws the preview without a fill.
                    if (color.equals("no_fill_color")) {
                        AnnotationPropertyPopup.this.fillColor = 0;
                        previewView.setFillStrokeStyle(AnnotationPropertyPopup.this.color, 0, thickness, opacity);
                    } else {
                        AnnotationPropertyPopup.this.fillColor = toColorInt(Color.parseColor(color));
                        previewView.setFillStrokeStyle(AnnotationPropertyPopup.this.color, Color.parseColor(color), thickness, opacity);
                    }
                    showTab(0, true);
                }
            }

        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) fillAdapter.getItem(position);
                if (TextUtils.isEmpty(color))
                {
                    return true;
                }
                // A long press on either sentinel turns on remove mode; savePreferences takes both
                // sentinels out before saving this list.
                if (color.equals("add_custom_color") || color.equals("no_fill_color"))
                {
                    setAdapterSelectable(fillAdapter, true);
                }
                return true;
            }
        });


    }

    /**
     * Builds the custom fill grid from advance_colors plus a no_fill_color cell, with no saved
     * list and no add_custom_color cell.
     */
    private void setupCustomFillGrid() {
        final ExpandableGridView gridView = (ExpandableGridView) contentView.findViewById(R.id.custom_color_fill_grid);
        gridView.setExpanded(true);
        List<String> colors = new ArrayList<String>();

        TypedArray ta = context.getResources().obtainTypedArray(IntegerResources.advance_colors);

        for (int i = 0; i < ta.length(); i++) {
            String color = ta.getString(i);
            colors.add(color);
        }

        // add 'no color' button
        colors.add("no_fill_color");

        customFillAdapter = new ColorPickerAdapter(context, colors);
        customFillAdapter.setCellBackgroundColor(ColorResources.transparent);
        int buttonSize = context.getResources().getDimensionPixelSize(DimenResources.tools_grid_custom_color_picker_button_height);
        customFillAdapter.setCellSize(buttonSize, buttonSize);
        // As in the preset fill grid, 0 selects the no_fill_color cell and any other value is
        // looked up by color.
        if (customFillColor == 0) {
            customFillAdapter.setSelectedPosition((Integer) customFillAdapter.findColorPosition("no_fill_color").second);
        } else {
            customFillAdapter.setSelectedPosition((Integer) customFillAdapter.findColorPositionByValue(customFillColor).second);
        }
        gridView.setAdapter(customFillAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) customFillAdapter.getItem(position);

                if (TextUtils.isEmpty(color))
                {
                    return;
                }

                // A custom fill pick makes the custom set live and marks the custom fill as
                // changed without switching the panel.
                customFillChanged = true;
                selectedTab = 1;
                customFillAdapter.setSelectedPosition(position);
                customFillAdapter.notifyDataSetChanged();
                if (color.equals("no_fill_color")) {
                    AnnotationPropertyPopup.this.customFillColor = 0;
                    previewView.setFillStrokeStyle(customColor, 0, customThickness, customOpacity);
                } else {
                    AnnotationPropertyPopup.this.customFillColor = toColorInt(Color.parseColor(color));
                    previewView.setFillStrokeStyle(customColor, Color.parseColor(color), customThickness, customOpacity);
                }
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the grid is fully expanded, so it does not scroll
                return event.getAction() == MotionEvent.ACTION_MOVE && v == gridView;
            }
        });

    }

    /**
     * Builds the picker grid from advance_colors; for types without fill it is also the color grid
     * of the custom panel, since showTab hides it on that panel only for fill types.
     */
    private void setupCustomColorGrid() {
        customColorGrid = (ExpandableGridView) contentView.findViewById(R.id.custom_color_grid);
        customColorGrid.setVisibility(View.VISIBLE);
        customColorGrid.setExpanded(true);
        List<String> colors = new ArrayList<String>();

        TypedArray ta = context.getResources().obtainTypedArray(IntegerResources.advance_colors);

        for (int i = 0; i < ta.length(); i++) {
            String color = ta.getString(i);
            colors.add(color);
        }

        customColorAdapter = new ColorPickerAdapter(context, colors);
        customColorAdapter.setCellBackgroundColor(ColorResources.transparent);
        int buttonSize = context.getResources().getDimensionPixelSize(DimenResources.tools_grid_custom_color_picker_button_height);
        customColorAdapter.setCellSize(buttonSize, buttonSize);
        customColorAdapter.setSelectedPosition((Integer) customColorAdapter.findColorPositionByValue(toColorInt(customColor)).second);
        customColorGrid.setAdapter(customColorAdapter);

        customColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) customColorAdapter.getItem(position);

                if (TextUtils.isEmpty(color))
                {
                    return;
                }

                // Each pick raises the custom color flag and makes the custom set live; cancel can
                // undo these through the snapshot taken on entry to the picker.
                customColorChanged = true;
                selectedTab = 1;
                customColorAdapter.setSelectedPosition(position);
                customColorAdapter.notifyDataSetChanged();
                customColor = toColorInt(Color.parseColor(color));
                // Preview follows the type: fill types keep the custom fill, others draw the
                // stroke alone.
                if (supportsFill(annotType)) {
                    previewView.setFillStrokeStyle(Color.parseColor(color), customFillColor, customThickness, customOpacity);
                } else {
                    previewView.setStrokeStyle(Color.parseColor(color), customThickness, customOpacity);
                }
            }
        });

        // Consumes every move event, without checking which view received it, so the expanded grid
        // never scrolls.
        customColorGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the grid is fully expanded, so it does not scroll
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

    }

    /**
     * Null-safe wrapper around setRemoveMode, needed because the fill adapters are null for types
     * without fill.
     */
    private void setAdapterSelectable(ColorPickerAdapter adapter, boolean selectable) {
        if (adapter == null) {
            return;
        }
        adapter.setRemoveMode(selectable);
    }

    /**
     * Drops the alpha byte and parses the rest as an opaque color: 0x80FF0000 formats to "#ff0000"
     * and returns 0xFFFF0000, so grid lookups and stored picks all compare opaque values.
     */
    private int toColorInt(int color) {
        String colorStr = String.format("#%06X", 0xFFFFFF & color).toLowerCase();
        // Stays -1 only if parsing throws; the catch swallows the exception.
        int ret = -1;
        try {
            ret = Color.parseColor(colorStr);
        } catch (Exception e) {
            // keep -1 for colors that cannot be parsed
        }
        return ret;
    }

    /**
     * Checks in the preset groups update the preset thickness or opacity without raising any
     * changed flag; checks from layoutGroup match neither branch and change nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btn_thickness1 || checkedId == R.id.btn_thickness2 || checkedId == R.id.btn_thickness3 || checkedId == R.id.btn_thickness4) {
            thickness = thicknessForButton(checkedId);
        } else if (checkedId == R.id.btn_opacity1 || checkedId == R.id.btn_opacity2 || checkedId == R.id.btn_opacity3 || checkedId == R.id.btn_opacity4) {
            opacity = opacityForButton(checkedId);
        }
    }

    /**
     * Displays the popup window, anchored to an anchor view.
     *
     * @param anchor the view to anchor the popup to
     * @param gravity the position to anchor, relative to anchor
     * @param x horizontal position of popup window, relative to the gravity
     * @param y vertical position of popup window, relative to the gravity
     */
    public void showAnchored(View anchor, int gravity, int x, int y) {
        // Records the anchor and offsets before showing so that later showTab calls can resize the
        // window at the same place.
        anchored = true;
        anchorView = anchor;
        anchorX = x;
        anchorY = y;
        showAtLocation(anchor, gravity, x, y);
    }

    /**
     * Switches the visible panel and resizes the window: tab 0 is the narrow presets panel, tab 1
     * the wider custom panel, tab 2 the picker. Only tabs 0 and 1 write selectedTab.
     */
    private void showTab(int tabIndex, boolean animate) {
        // Holds a dimension resource id until the end, where it is converted to pixels.
        int desiredWidth = DimenResources.tools_annotation_property_width;
        if (tabIndex == 0) {
            selectedTab = tabIndex;
            presetsLayout.setVisibility(View.VISIBLE);
            customLayout.setVisibility(View.GONE);
            layoutGroup.setVisibility(View.VISIBLE);
            dismissButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            desiredWidth = DimenResources.tools_annotation_property_width;
        } else if (tabIndex == 1) {
            selectedTab = tabIndex;
            presetsLayout.setVisibility(View.GONE);
            customLayout.setVisibility(View.VISIBLE);
            layoutGroup.setVisibility(View.VISIBLE);
            customSlidersLayout.setVisibility(View.VISIBLE);
            dismissButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            // On the custom panel fill types show the stroke and fill tab host and hide the picker
            // grid.
            if (supportsFill(annotType)) {
                customColorGrid.setVisibility(View.GONE);
                customColorTabHost.setVisibility(View.VISIBLE);
            }
            desiredWidth = DimenResources.tools_annotation_property_large_width;
        } else if (tabIndex == 2) {
            // Snapshot for the cancel button, taken before any pick in the picker can change these
            // fields.
            pickerCustomColor = customColor;
            pickerCustomColorChanged = customColorChanged;
            pickerSelectedTab = selectedTab;
            presetsLayout.setVisibility(View.GONE);
            customLayout.setVisibility(View.VISIBLE);
            // The panel switch is hidden so the picker can only be left through dismiss or cancel.
            layoutGroup.setVisibility(View.GONE);
            dismissButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            customSlidersLayout.setVisibility(View.GONE);
            customColorGrid.setVisibility(View.VISIBLE);
            if (supportsFill(annotType)) {
                customColorTabHost.setVisibility(View.GONE);
            }
            desiredWidth = DimenResources.tools_annotation_property_large_width;
        }

        // Without an animation or an anchor, only the width and height are set; this is the path
        // used while the popup is still being built and not yet shown.
        if (animate && anchorView != null) {
            // A shown window is updated in place, either re-anchored at the saved offsets or
            // resized against the anchor view.
            if (anchorView != null) {
                if (anchored) {
                    // need to anchor again
                    update(anchorX, anchorY, context.getResources().getDimensionPixelSize(desiredWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    // just change the size of popup
                    update(anchorView, context.getResources().getDimensionPixelSize(desiredWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        } else {
            // Before the window is shown only the size is set, which the first show then uses.
            setWidth(context.getResources().getDimensionPixelSize(desiredWidth));
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Turns remove mode off on all five adapters, skipping those not built for this type.
     */
    final void syncAdapterSelections() {
        setAdapterSelectable(colorAdapter, false);
        setAdapterSelectable(fillAdapter, false);
        setAdapterSelectable(customColorAdapter, false);
        setAdapterSelectable(customStrokeAdapter, false);
        setAdapterSelectable(customFillAdapter, false);
    }

    /**
     * Runs a translation from 0 to 0 for 250 ms with an accelerating curve; nothing moves, so the
     * effect is that showTab runs without animation once the delay ends.
     */
    private void animateDismiss(final int tabIndexToShow) {
        TranslateAnimation translate = new TranslateAnimation(0f, 0f, 0f, 0f);
        translate.setInterpolator(new AccelerateInterpolator());
        translate.setDuration(250);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                showTab(tabIndexToShow, false);
            }
        });
        contentView.startAnimation(translate);
    }

    /**
     * Pushes all field values back into the controls and then resizes to the panel in selectedTab.
     */
    private void refreshFromState() {
        // After setProperties a value that matches no preset leaves its group unchecked instead of
        // snapping to the nearest button.
        if (externallySet) {
            if (isThicknessPreset(thickness)) {
                thicknessGroup.check(thicknessButtonId(thickness));
            } else {
                thicknessGroup.clearCheck();
            }
        } else {
            // Without external values the nearest button is checked, which passes through
            // onCheckedChanged and can snap thickness to that preset.
            thicknessGroup.check(thicknessButtonId(thickness));
        }

        if (externallySet) {
            if (isOpacityPreset(opacity)) {
                opacityGroup.check(opacityButtonId(opacity));
            } else {
                opacityGroup.clearCheck();
            }
        } else {
            opacityGroup.check(opacityButtonId(opacity));
        }

        // Color lookups here use the stored values as they are, without toColorInt.
        colorAdapter.setSelectedPosition((Integer) colorAdapter.findColorPositionByValue(color).second);
        colorAdapter.notifyDataSetChanged();
        customColorAdapter.setSelectedPosition((Integer) customColorAdapter.findColorPositionByValue(customColor).second);
        customColorAdapter.notifyDataSetChanged();

        // The fill and custom stroke adapters exist only for fill types, so they are touched only
        // then.
        if (supportsFill(annotType)) {
            customStrokeAdapter.setSelectedPosition((Integer) customStrokeAdapter.findColorPositionByValue(customColor).second);
            customStrokeAdapter.notifyDataSetChanged();

            if (fillColor == 0) {
                fillAdapter.setSelectedPosition((Integer) fillAdapter.findColorPosition("no_fill_color").second);
            } else {
                fillAdapter.setSelectedPosition((Integer) fillAdapter.findColorPositionByValue(fillColor).second);
            }
            fillAdapter.notifyDataSetChanged();

            if (customFillColor == 0) {
                customFillAdapter.setSelectedPosition((Integer) customFillAdapter.findColorPosition("no_fill_color").second);
            } else {
                customFillAdapter.setSelectedPosition((Integer) customFillAdapter.findColorPositionByValue(customFillColor).second);
            }
            customFillAdapter.notifyDataSetChanged();
        }

        // Only the custom values drive the sliders; setProgress updates the labels without raising
        // the changed flags.
        thicknessSeekBar.setProgress((int) (customThickness * progressScale(annotType)));
        opacitySeekBar.setProgress((int)(customOpacity*100));

        // The preview always shows the custom set here, the same as at construction.
        if (supportsFill(annotType)) {
            previewView.setFillStrokeStyle(customColor, customFillColor, customThickness, customOpacity);
        } else {
            previewView.setStrokeStyle(customColor, customThickness, customOpacity);
        }

        // Keeps the segmented control in line with selectedTab before showTab resizes the window.
        if (selectedTab == 0) {
            layoutGroup.check(R.id.btn_presets);
        } else {
            layoutGroup.check(R.id.btn_custom);
        }
        
        showTab(selectedTab, true);
    }

    /**
     * Saves the settings to shared preferences.
     */
    public void savePreferences() {
        // Ends any remove mode first so no adapter is left in remove mode after saving.
        syncAdapterSelections();
        Log.v(TAG, "store data");
        SharedPreferences prefs = context.getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The sentinel is removed before joining so it is never stored as a color, then added back
        // so the grid still offers it.
        colorAdapter.remove("add_custom_color");
        String colorsString = TextUtils.join(",", colorAdapter.getColors());
        editor.putString(presetColorsKey(annotType), colorsString);
        colorAdapter.add("add_custom_color");
        if (supportsFill(annotType)) {
            // Both fill sentinels are removed and then added back in their original order:
            // no_fill_color, then add_custom_color.
            fillAdapter.remove("no_fill_color");
            fillAdapter.remove("add_custom_color");
            String fillColorsString = TextUtils.join(",", fillAdapter.getColors());
            editor.putString(shapeFillColorsKey(), fillColorsString);
            fillAdapter.add("no_fill_color");
            fillAdapter.add("add_custom_color");
        }

        // After setProperties the last used panel is saved only when a stroke or fill color
        // changed; otherwise it is always saved.
        if (externallySet) {
            if (colorChanged || customColorChanged) {
                editor.putInt(lastUsedViewKey(annotType), selectedTab);
            }

            if (supportsFill(annotType)) {
                if (fillChanged || customFillChanged) {
                    editor.putInt(lastUsedViewKey(annotType), selectedTab);
                }
            }
        } else {
            editor.putInt(lastUsedViewKey(annotType), selectedTab);
        }

        // Each value is written only when its own flag is raised, so values set only by
        // setProperties or by group checks are not stored.
        if (thicknessChanged) {
            editor.putFloat(thicknessKey(0, annotType), thickness);
        }

        if (opacityChanged) {
            editor.putFloat(opacityKey(0, annotType), opacity);
        }

        if (colorChanged) {
            editor.putInt(colorKey(0, annotType), color);
        }

        if (fillChanged) {
            editor.putInt(fillColorKey(0, annotType), fillColor);
        }

        if (customThicknessChanged) {
            editor.putFloat(thicknessKey(1, annotType), customThickness);
        }

        if (customOpacityChanged) {
            editor.putFloat(opacityKey(1, annotType), customOpacity);
        }

        if (customColorChanged) {
            editor.putInt(colorKey(1, annotType), customColor);
        }

        if (customFillChanged) {
            editor.putInt(fillColorKey(1, annotType), customFillColor);
        }

        // apply writes the editor's changes to memory at once and to disk in the background.
        editor.apply();
    }

    /**
     * Allows you to set parameters to the popup, i.e. previous or default properties.
     * 
     * @param color the color to show in preview view of the dialog
     * @param thickness the thickness to show in preview view of the dialog
     * @param opacity the opacity to show in preview view of the dialog
     * @param fillColor the fill color to show in preview view of the dialog
     */
    public void setProperties(int color, float thickness, float opacity, int fillColor) {
        // Marks the values as coming from the caller, which changes how refreshFromState checks
        // the groups and how savePreferences stores the panel.
        externallySet = true;

        // The presets panel is chosen only when the color is in the preset stroke grid and both
        // opacity and thickness are preset values; any mismatch opens the custom panel.
        if (isColorSelected(color) && isOpacityPreset(opacity) && isThicknessPreset(thickness)) {
            selectedTab = 0;
        } else {
            selectedTab = 1;
        }

        this.color = color;
        this.thickness = thickness;
        this.opacity = opacity;
        this.fillColor = fillColor;

        // Both sets receive the same values, so the panel not chosen above still starts from what
        // the caller passed.
        customColor = color;
        customThickness = thickness;
        customOpacity = opacity;
        customFillColor = fillColor;

        // Redraws every control from the new values; no changed flag is raised, so these values
        // are not saved unless the user edits them.
        refreshFromState();
    }

    /**
     * @return whether the user has changed the color, in the current panel.
     */
    public boolean hasColorChanged() {
        // Returns the preset flag when tab 0 is live, and the custom flag otherwise.
        if (selectedTab == 0) {
            return colorChanged;
        } else {
            return customColorChanged;
        }
    }

    /**
     * @return whether the user has changed the fill color, in the current panel.
     */
    public boolean hasFillChanged() {
        // Reports the fill flag of the live set, following selectedTab like the other hasXChanged
        // methods.
        if (selectedTab == 0) {
            return fillChanged;
        } else {
            return customFillChanged;
        }
    }

    /**
     * @return whether the user has changed the thickness, in the current panel.
     */
    public boolean hasThicknessChanged() {
        // Reports the thickness flag of the live set chosen by selectedTab.
        if (selectedTab == 0) {
            return thicknessChanged;
        } else {
            return customThicknessChanged;
        }
    }

    /**
     * @return whether the user has changed the opacity, in the current panel.
     */
    public boolean hasOpacityChanged() {
        // Reports the opacity flag of the live set chosen by selectedTab.
        if (selectedTab == 0) {
            return opacityChanged;
        } else {
            return customOpacityChanged;
        }
    }

    /**
     * @return the thickness that is currently shown, whether it was a preset or a custom
     */
    public float getThickness() {
        // Returns the preset thickness when tab 0 is live and the custom thickness otherwise,
        // including while the picker is open.
        if (selectedTab == 0) {
            return thickness;
        } else {
            return customThickness;
        }
    }

    /**
     * @return the opacity that is currently shown, whether it was a preset or a custom
     */
    public float getOpacity() {
        // Returns the opacity of the live set, as a fraction from 0 to 1 when it comes from the
        // buttons or sliders.
        if (selectedTab == 0) {
            return opacity;
        } else {
            return customOpacity;
        }
    }

    /**
     * @return the color that is currently shown, whether it was a preset or a custom
     */
    public int getColor() {
        // Returns the stroke color of the live set, in opaque form when it was picked from a grid.
        if (selectedTab == 0) {
            return color;
        } else {
            return customColor;
        }
    }

    /**
     * @return the fill color that is currently shown, whether it was a preset or a custom
     */
    public int getFillColor() {
        // Returns the fill color of the live set, where 0 means no fill.
        if (selectedTab == 0) {
            return fillColor;
        } else {
            return customFillColor;
        }
    }

}
