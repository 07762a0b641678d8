/*
 * Builds the whole preview screen in code. It has a title bar with an icon, a scrolling body with
 * name, date, path and size labels, a description that can be collapsed, a thumbnail strip, and an
 * app grid that swaps places with a progress spinner. A bottom row of buttons and a full-screen
 * gallery overlay complete the screen. The constructor creates the view tree once; callers then
 * fill it through the setters and change state through showProgress, showGridView, setAdapterItems
 * and collapseLargeView. Button clicks and grid item clicks are not handled here but passed on to
 * listeners the caller registers. The package-visible fields largeGallery, smallGallery,
 * descriptionView, toggleButton and expanded are read and changed directly by the helper listener
 * classes in this package.
 */
package com.selnoren.scanner.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnoren.scanner.floating.AppListAdapter;
import com.selnoren.scanner.apps.util.AppUtils;
import com.selnoren.scanner.apps.util.BitmapDrawables;
import com.selnoren.scanner.apps.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, item-click and thumbnail-select listener for its own widgets, so every inner
 * event arrives here and is either relayed to the caller's listeners or opens the large gallery.
 */
public class PreviewLayout extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, ThumbnailSelectListener {
	/**
	 * Kept for dp conversion, drawable loading and the window manager; ToggleTextClickListener
	 * also reads it.
	 */
	protected Context context;
	private LinearLayout contentLayout;
	private TextView titleView, dateLabel, pathLabel, sizeLabel, nameLabel,
			captionView;
	private ImageView iconView, iconImage;
	private ExpandedGridView photoGrid;
	private FrameLayout progressContainer;
	/**
	 * Replaced by a new instance on every setAdapterItems call.
	 */
	private AppListAdapter adapter;
	/**
	 * Holds at most the first two images passed to setImages or addPreviewPage.
	 */
	private ThumbnailBar previewStrip;
	IndicatorGallery smallGallery;
	/**
	 * Full-screen overlay holding every image; it stays hidden until a thumbnail or a smallGallery
	 * item is tapped.
	 */
	IndicatorGallery largeGallery;
	/**
	 * Null until setClickListener is called; onClick drops clicks while it is null.
	 */
	private View.OnClickListener clickListener;
	TextView descriptionView;
	ImageView toggleButton;
	/**
	 * Shared with ToggleTextClickListener. It is true while the description is limited to 5 lines,
	 * matching the constructor's setMaxLines(5) and toggle drawable 1.
	 */
	boolean expanded = true;
	/**
	 * Created during field initialisation, before the constructor body runs, and it only stores
	 * the reference. One instance serves both the toggle icon and the description text.
	 */
	private ToggleTextClickListener toggleListener = new ToggleTextClickListener(
			this);
	private AdapterView.OnItemClickListener itemClickListener = null;
	
	/**
	 * Treats the value as kilobytes. Above 1024 it divides by 1024 and truncates to two decimals,
	 * for example 3000 gives 2.9296875, then 292.97, then 292, which prints as "2.92M". Otherwise
	 * it rounds up, so 512.3 gives "513K" and exactly 1024 gives "1024K".
	 */
	private String formatSize(float size) {
		if (size > 1024) {
			String result = (int) (size / 1024 * 100) / 100.0f + "M";
			return result;
		} else {
			String result = (int) Math.ceil(size) + "K";
			return result;
		}
	}

	/**
	 * Looked up on every call; used only to read the display density for incoming bitmaps.
	 */
	private WindowManager getWindowManager() {
		return (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The whole view tree is built inside one try block. If any step throws, construction stops
	 * there and the exception is passed on to the caller.
	 */
	public PreviewLayout(Context context) {
		super(context);
		this.context = context;
		// Every checked or unchecked exception thrown while building is rethrown wrapped in a
		// RuntimeException.
		try {
			

			contentLayout = new LinearLayout(context);
			contentLayout.setId(0);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(0xFFFFFFFF);

			LayoutParams layoutParam = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// contentLayout is added first, so largeGallery, which is added last, draws above it.
			addView(contentLayout, layoutParam);

			Color.parseColor(Constants.BORDER_COLOR);

			LinearLayout titleLayout = new LinearLayout(context);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);

			// All three stops are the same colour, so the gradient paints a flat fill.
			GradientDrawable gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF31C7CE,
							0xFF31C7CE, 0xFF31C7CE });
			titleLayout.setBackgroundDrawable(gradientDrawable);
			contentLayout.addView(titleLayout, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			// A one-pixel-high LinearLayout with a grey background serves as a divider line;
			// border_layout4, 5, 6 and horizontalBorder repeat this pattern.
			LinearLayout border_layout = new LinearLayout(context);
			LinearLayout.LayoutParams borderLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			borderLayoutParam.gravity = Gravity.CENTER_VERTICAL;

			border_layout.setBackgroundColor(0xFFB9BCBD);
			contentLayout.addView(border_layout, borderLayoutParam);

			iconView = new ImageView(context);
			iconView.setImageResource(android.R.drawable.sym_def_app_icon);

			LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconParam.gravity = Gravity.CENTER_VERTICAL;
			// Margins are given in dp and turned into pixels, so the spacing stays the same
			// physical size across screen densities.
			iconParam.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(
					context, 5), AppUtils.dpToPx(context, 3),
					AppUtils.dpToPx(context, 5));
			titleLayout.addView(iconView, iconParam);

			titleView = new TextView(context);
			titleView.setText("");
			titleView.setTextSize(18);
			titleView.setTextColor(0xFF000000);
			// These padding values are raw pixels, not dp.
			titleView.setPadding(15, 5, 5, 5);

			titleLayout.addView(titleView);

			/** Scroll content view */

			ScrollView contentView = new ScrollView(context);

			// Weight 1 gives the scroll view whatever height is left between the title bar and the
			// bottom buttons, so the buttons stay on screen while the body scrolls.
			contentLayout.addView(contentView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));

			LinearLayout contentInnerLayout = new LinearLayout(context);
			contentInnerLayout.setOrientation(LinearLayout.VERTICAL);
			contentInnerLayout.setPadding(AppUtils.dpToPx(context,
					8), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context,
					8), AppUtils.dpToPx(context, 6));

			contentView.addView(contentInnerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout infoLayout = new LinearLayout(context);
			contentInnerLayout.addView(infoLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout leftInfoContainer = new LinearLayout(context);
			leftInfoContainer.setOrientation(LinearLayout.VERTICAL);
			infoLayout.addView(leftInfoContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			

			// A three-row table holds the file details; each label is a separate cell.
			TableLayout lefttable = new TableLayout(context);

			TableRow nameRow = new TableRow(context);

			TableRow dateRow = new TableRow(context);

			TableRow sizeRow = new TableRow(context);

			lefttable.addView(nameRow);
			lefttable.addView(dateRow);
			lefttable.addView(sizeRow);

			leftInfoContainer.addView(lefttable);
			

			nameLabel = new TextView(context);
			// The starting text is the label and a full-width colon only; setNameText and the
			// other setters replace it with the label, the colon, a space and the value.
			nameLabel.setText(Constants.NAME_LABEL + "：");
			
			nameLabel.setTextSize(15);
			nameLabel.setPadding(AppUtils.dpToPx(context, 10), 0,
					0, 0);
			nameLabel.setTextColor(0xFF747778);
			nameLabel.setSingleLine();
			// Single line with an end ellipsis, so a long value is cut off with "…" instead of
			// wrapping and pushing the rows apart.
			nameLabel.setEllipsize(TextUtils.TruncateAt.END);

			// The name and date labels share dateRow, the path and size labels share sizeRow, and
			// nameRow is left with no cells.
			dateRow.addView(nameLabel);

			dateLabel = new TextView(context);
			dateLabel.setText(Constants.DATE_LABEL + "：");
			dateLabel.setTextSize(15);
			dateLabel.setPadding(AppUtils.dpToPx(context, 10), 0,
					0, 0);
			dateLabel.setTextColor(0xFF747778);
			dateLabel.setSingleLine();
			
			dateLabel.setEllipsize(TextUtils.TruncateAt.END);

			dateRow.addView(dateLabel);

			pathLabel = new TextView(context);
			pathLabel.setText(Constants.PATH_LABEL + "：");
			
			pathLabel.setTextSize(15);
			pathLabel.setPadding(AppUtils.dpToPx(context, 10), 0,
					0, 0);
			pathLabel.setTextColor(0xFF747778);
			pathLabel.setSingleLine();
			pathLabel.setEllipsize(TextUtils.TruncateAt.END);

			sizeRow.addView(pathLabel);

			sizeLabel = new TextView(context);
			sizeLabel.setText(Constants.SIZE_LABEL + "：");
			

			sizeLabel.setTextSize(15);
			sizeLabel.setPadding(AppUtils.dpToPx(context, 10), 0,
					0, 0);
			sizeLabel.setTextColor(0xFF747778);
			sizeLabel.setSingleLine();
			sizeLabel.setEllipsize(TextUtils.TruncateAt.END);

			sizeRow.addView(sizeLabel);

			/** Description */

			LinearLayout descriptionContainer = new LinearLayout(context);
			descriptionContainer.setOrientation(LinearLayout.VERTICAL);
			contentInnerLayout.addView(descriptionContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			
			LinearLayout descTitleLayout = new LinearLayout(context);
			LinearLayout.LayoutParams descTitleParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			// Adds 2 dp above and below the description header row.
			descTitleParam.topMargin = descTitleParam.bottomMargin = AppUtils
					.dpToPx(context, 2);
			descriptionContainer.addView(descTitleLayout, descTitleParam);

			TextView captionSlogan = new TextView(context);
			captionSlogan.setText(Constants.DESCRIPTION_LABEL + " ");
			captionSlogan.setTextColor(0xFF747778);
			captionSlogan.setPadding(AppUtils.dpToPx(context, 10),
					0, 0, 0);

			descTitleLayout.addView(captionSlogan);

			// Divider placed inside the header row, to the right of the caption.
			LinearLayout border_layout5 = new LinearLayout(context);
			LinearLayout.LayoutParams border_param5 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			border_param5.gravity = Gravity.CENTER_VERTICAL;
			border_param5.leftMargin = border_param5.rightMargin = AppUtils
					.dpToPx(context, 8);
			border_layout5.setBackgroundColor(0xFFB9BCBD);
			descTitleLayout.addView(border_layout5, border_param5);

			descriptionView = new TextView(context);
			// Starts limited to 5 lines; ToggleTextClickListener switches the limit back and
			// forth.
			descriptionView.setMaxLines(5);
			descriptionView.setText("");
			descriptionView.setTextSize(16);
			descriptionView.setTextColor(0xFF000000);

			descriptionView.setPadding(AppUtils
					.dpToPx(context, 10), 0, AppUtils.dpToPx(
					context, 5), AppUtils.dpToPx(context, 5));
			// Adds 5 dp of extra spacing between lines, with a line-height multiplier of 1.0.
			descriptionView.setLineSpacing(AppUtils.dpToPx(
					context, 5), 1.0f);
			descriptionContainer.addView(descriptionView);
			

			toggleButton = new ImageView(context);
			// Drawable 1 is the icon for the 5-line state; ToggleTextClickListener swaps it with
			// drawable 13.
			toggleButton.setImageDrawable(BitmapDrawables.getDrawable(
					context, 1));

			LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			toggleParam.rightMargin = AppUtils
					.dpToPx(context, 10);
			toggleParam.gravity = Gravity.RIGHT;

			descriptionContainer.addView(toggleButton, toggleParam);

			toggleButton.setOnClickListener(toggleListener);
			// The same listener is attached to the icon and the text, so tapping either one
			// toggles the description.
			descriptionView.setOnClickListener(toggleListener);
			
			/** Gallery preview view */

			LinearLayout previewLayout = new LinearLayout(context);
			contentInnerLayout.addView(previewLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			smallGallery = new IndicatorGallery(context);
			smallGallery.setBackgroundColor(android.graphics.Color.rgb(236, 236, 236));
			smallGallery.setUnselectedAlpha(1.1f);
			smallGallery.setPadding(0, 20, 0, 40);
			smallGallery.setSpacing(10);
			smallGallery.setFadingEdgeLength(0);

			Bitmap galleryIndicator = BitmapDrawables
					.getBitmap(context, 11);

			Bitmap galleryBackground = BitmapDrawables
					.getBitmap(context, 12);

			// Marking the bitmaps as high density makes Android scale them relative to the screen
			// density instead of drawing them pixel for pixel. The null checks handle a bitmap
			// that fails to load.
			if (galleryIndicator != null)
				galleryIndicator.setDensity(DisplayMetrics.DENSITY_HIGH);
			if (galleryBackground != null)
				galleryBackground.setDensity(DisplayMetrics.DENSITY_HIGH);

			// The dots are set only when both bitmaps loaded; otherwise smallGallery keeps its
			// default indicator.
			if (galleryIndicator != null && galleryBackground != null) {
				smallGallery.setDotBitmaps(galleryIndicator,
						galleryBackground);
			}

			LinearLayout.LayoutParams galleryParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			galleryParam.topMargin = AppUtils
					.dpToPx(context, 10);

			// Tapping a thumbnail calls selectItem, because this layout is registered as the
			// strip's select listener.
			previewStrip = new ThumbnailBar(context);
			LinearLayout.LayoutParams stripParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			stripParam.topMargin = AppUtils
					.dpToPx(context, 4);

			previewLayout.addView(previewStrip, stripParam);
			previewStrip.setSelectListener(this);

			/** Horizontal line view */

			LinearLayout horizontalBorder = new LinearLayout(context);
			LinearLayout.LayoutParams horizontalParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			horizontalParam.gravity = Gravity.CENTER_VERTICAL;
			horizontalParam.topMargin = AppUtils.dpToPx(context, 10);
			horizontalBorder.setBackgroundColor(0xFFB9BCBD);
			contentInnerLayout.addView(horizontalBorder, horizontalParam);

			LinearLayout appInfoContainer = new LinearLayout(context);
			appInfoContainer.setOrientation(LinearLayout.VERTICAL);
			contentInnerLayout.addView(appInfoContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// A FrameLayout lets the title sit at the left and the button at the right of the same
			// row by gravity alone.
			FrameLayout titleLayout5 = new FrameLayout(context);
			LinearLayout.LayoutParams titleParam5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			titleParam5.topMargin = titleParam5.bottomMargin = AppUtils.dpToPx(context, 2);
			appInfoContainer.addView(titleLayout5, titleParam5);

			TextView appTitleView = new TextView(context);
			appTitleView.setText(Constants.APPS_LABEL + "：");
			appTitleView.setTextColor(0xFF000000);
			appTitleView.setTextSize(16);
			FrameLayout.LayoutParams appTitleParam = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			appTitleParam.gravity = Gravity.LEFT
					| Gravity.CENTER_VERTICAL;

			titleLayout5.addView(appTitleView, appTitleParam);

			ImageView newButton = new ImageView(context);
			StateListDrawable newButtonDrawables = new StateListDrawable();

			Drawable newNormalDrawable = BitmapDrawables
					.getDrawable(context, 7);
			Drawable newPressedDrawable = BitmapDrawables
					.getDrawable(context, 6);
			// A StateListDrawable uses the first entry that matches. A pressed view shows drawable
			// 7, and any other enabled state shows 6. The pressed entry must come first, because a
			// pressed view is also enabled and would otherwise match the second entry.
			newButtonDrawables.addState(new int[] { android.R.attr.state_pressed }, newNormalDrawable);
			newButtonDrawables.addState(new int[] { android.R.attr.state_enabled }, newPressedDrawable);

			newButton.setBackgroundDrawable(newButtonDrawables);

			FrameLayout.LayoutParams newButtonParam = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			newButtonParam.gravity = Gravity.RIGHT
					| Gravity.CENTER_VERTICAL;
			newButtonParam.rightMargin = AppUtils.dpToPx(context, 8);
			// The tag tells the caller's click listener which button fired: 1 is largeButton, 2 is
			// cancelButton, 3 is sendButton and 4 is this one.
			newButton.setTag(Integer.valueOf(4));
			newButton.setOnClickListener(this);

			titleLayout5.addView(newButton, newButtonParam);

			/** Horizontal line */

			LinearLayout border_layout6 = new LinearLayout(context);
			LinearLayout.LayoutParams border_param6 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			border_param6.gravity = Gravity.CENTER_VERTICAL;
			border_layout6.setBackgroundColor(0xFFB9BCBD);
			appInfoContainer.addView(border_layout6, border_param6);

			FrameLayout appAreaContainer = new FrameLayout(context);
			appInfoContainer.addView(appAreaContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// The grid starts GONE while the progress spinner shows, until showGridView or
			// setAdapterItems swaps them.
			photoGrid = new ExpandedGridView(context);

			FrameLayout.LayoutParams gridParam = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			gridParam.gravity = Gravity.CENTER_VERTICAL;

			photoGrid.setNumColumns(2);
			photoGrid.setVerticalSpacing(0);
			photoGrid.setHorizontalSpacing(-1);
			// Grid item clicks go to onItemClick, which passes them to the listener from
			// setItemClickListener.
			photoGrid.setOnItemClickListener(this);

			photoGrid.setVisibility(View.GONE);
			appAreaContainer.addView(photoGrid, gridParam);

			progressContainer = new FrameLayout(context);
			appAreaContainer.addView(progressContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			ProgressBar progress = new ProgressBar(context);
			FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			progressParam.gravity = Gravity.CENTER;

			progressContainer.addView(progress, progressParam);
			// The spinner is visible from the start, so the app area shows loading until items
			// arrive.
			progressContainer.setVisibility(View.VISIBLE);

			/** Horizontal line */

			LinearLayout border_layout4 = new LinearLayout(context);

			LinearLayout.LayoutParams border_param4 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			border_param4.gravity = Gravity.CENTER_VERTICAL;

			border_layout4.setBackgroundColor(0xFFB9BCBD);
			// This divider belongs to contentLayout, not the scroll view, so it stays fixed above
			// the bottom buttons.
			contentLayout.addView(border_layout4, border_param4);

			/** Bottom button view */

			FrameLayout buttonsContainer = new FrameLayout(context);
			LinearLayout.LayoutParams buttonContainerParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			buttonContainerParam.gravity = Gravity.BOTTOM;

			contentLayout.addView(buttonsContainer, buttonContainerParam);

			LinearLayout buttonGroupLayout = new LinearLayout(context);
			buttonGroupLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout buttonLayout = new LinearLayout(context);

			buttonGroupLayout.addView(buttonLayout);

			FrameLayout.LayoutParams buttonsParam = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			buttonsParam.gravity = Gravity.CENTER;

			buttonsContainer.addView(buttonGroupLayout, buttonsParam);

			GradientDrawable buttonsBackground = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xFFC0C0C0,
					0xFFC0C0C0, 0xFFC0C0C0 });
			buttonsContainer.setBackgroundDrawable(buttonsBackground);

			// largeButtonParams is reassigned to a new object before each later button, so each
			// addView gets its own parameters. This first set gives cancelButton no right margin.
			LinearLayout.LayoutParams largeButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			largeButtonParams.gravity = Gravity.CENTER;
			largeButtonParams.setMargins(AppUtils.dpToPx(
					this.context, 5), AppUtils.dpToPx(this.context, 5),
					AppUtils.dpToPx(this.context, 0), AppUtils.dpToPx(
							this.context, 5));

			Button cancelButton = new Button(context);
			StateListDrawable cancelBackgrounds = new StateListDrawable();

			Drawable normalCancelDrawable = BitmapDrawables
					.getDrawable(context, 15);
			Drawable pressedCancelDrawable = BitmapDrawables
					.getDrawable(context, 14);
			// The same order rule applies: the pressed entry comes before the enabled fallback.
			cancelBackgrounds.addState(new int[] { android.R.attr.state_pressed }, normalCancelDrawable);
			cancelBackgrounds.addState(new int[] { android.R.attr.state_enabled }, pressedCancelDrawable);

			cancelButton.setBackgroundDrawable(cancelBackgrounds);

			buttonLayout.addView(cancelButton, largeButtonParams);
			cancelButton.setTag(Integer.valueOf(2));
			cancelButton.setOnClickListener(this);

			// A LinearLayout holding an icon and the caption acts as the main button, with tag 1
			// and the same click listener as the real buttons.
			LinearLayout largeButton = new LinearLayout(context);
			largeButton.setGravity(Gravity.CENTER);

			StateListDrawable largeBackgrounds = new StateListDrawable();

			NinePatchDrawable normalLargeDrawable = BitmapDrawables.getNinePatchDrawable(context,
					3);
			NinePatchDrawable pressedLargeDrawable = BitmapDrawables.getNinePatchDrawable(context,
					2);

			// If a nine-patch fails to load, that state gets no entry and the button shows no
			// background in that state.
			if (normalLargeDrawable != null)
				largeBackgrounds.addState(
						new int[] { android.R.attr.state_pressed },
						normalLargeDrawable);

			if (pressedLargeDrawable != null)
				largeBackgrounds.addState(
						new int[] { android.R.attr.state_enabled },
						pressedLargeDrawable);

			largeButton.setBackgroundDrawable(largeBackgrounds);

			largeButton.setTag(Integer.valueOf(1));

			largeButton.setOnClickListener(this);

			// Weight 1 lets the main button take the row width left after the cancel and send
			// buttons.
			largeButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT);

			largeButtonParams.setMargins(AppUtils.dpToPx(
					this.context, 5), AppUtils.dpToPx(this.context, 5),
					AppUtils.dpToPx(this.context, 0), AppUtils.dpToPx(
							this.context, 5));
			largeButtonParams.weight = 1.0f;
			largeButtonParams.gravity = Gravity.CENTER;

			buttonLayout.addView(largeButton, largeButtonParams);

			iconImage = new ImageView(context);
			iconImage.setBackgroundDrawable(BitmapDrawables.getDrawable(
					context, 4));

			LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iconLayoutParam.rightMargin = AppUtils.dpToPx(
					this.context, 5);

			largeButton.addView(iconImage, iconLayoutParam);

			captionView = new TextView(context);
			// setCaption can replace this text later.
			captionView.setText(Constants.CAPTION_TEXT);

			captionView.setTextColor(0xFFFFFFFF);
			captionView.setTextSize(20);
			largeButton.addView(captionView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// The send button is last in the row, so it also gets a 5 dp right margin.
			largeButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			largeButtonParams.setMargins(AppUtils.dpToPx(
					this.context, 5), AppUtils.dpToPx(this.context, 5),
					AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(
							this.context, 5));
			largeButtonParams.gravity = Gravity.CENTER;

			Button sendButton = new Button(context);
			StateListDrawable sendBackgroundDrawables = new StateListDrawable();

			Drawable normalSendDrawable = BitmapDrawables.getDrawable(context,
					9);
			Drawable pressedSendDrawable = BitmapDrawables.getDrawable(
					context, 8);
			sendBackgroundDrawables.addState(new int[] { android.R.attr.state_pressed }, normalSendDrawable);
			sendBackgroundDrawables.addState(new int[] { android.R.attr.state_enabled }, pressedSendDrawable);

			sendButton.setBackgroundDrawable(sendBackgroundDrawables);

			sendButton.setTag(Integer.valueOf(3));
			buttonLayout.addView(sendButton, largeButtonParams);
			sendButton.setOnClickListener(this);
			
			/** Full-screen gallery overlay */
			
			largeGallery = new IndicatorGallery(context, -1);
			largeGallery.setSpacing(10);
			largeGallery.setUnselectedAlpha(1.1f);
			// ARGB 0xd0000000 is black at alpha 208 of 255, about 82% opaque, so the content
			// behind stays faintly visible.
			largeGallery.setBackgroundColor(0xd0000000);
			largeGallery.setPadding(0, 10, 0, 20);
			// Reuses the indicator bitmaps loaded for smallGallery, so both galleries show the
			// same dots.
			largeGallery.setDotBitmaps(galleryIndicator, galleryBackground);
			
			LayoutParams relativeParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// An anchor of 0 leaves these boolean rules unset; the overlay covers the screen
			// through its FILL_PARENT size and its place as the last child.
			relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			
			addView(largeGallery, relativeParam);
			
			// Hidden until selectItem or a smallGallery tap shows it.
			largeGallery.setVisibility(View.GONE);
			largeGallery.setFadingEdgeLength(0);
			// Tapping an item in the overlay closes it through ThumbnailClickListener.
			largeGallery.setOnItemClickListener(new ThumbnailClickListener(this));

			/** Bind item click listener */
			smallGallery.setOnItemClickListener(new LargeGalleryClickListener(this));
		} catch (Exception exc) {
			throw new RuntimeException(exc);
		}
	}

	public void setSize(int size) {
		// The int is widened to float for formatSize, so 3000 shows as "2.92M".
		sizeLabel.setText(Constants.SIZE_LABEL + "： " + formatSize(size));
	}

	public void setIcon(Bitmap bitmap) {
		// If the conversion returns null, the current icon stays, which at first is the platform's
		// default app icon.
		Drawable drawable = BitmapDrawables.toDrawable(
				getContext(), bitmap);
		if (drawable != null)
			iconView.setImageDrawable(drawable);
	}

	public void addPreviewPage(Bitmap bitmap, int page) {
		// Calculate actual bitmap density
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Setting the bitmap density to the screen dpi divided by 0.8 draws it at 80% of its pixel
		// size; for example, at 320 dpi the density becomes 400, and 320/400 is 0.8. This changes
		// the caller's Bitmap object.
		bitmap.setDensity((int)(dm.densityDpi / 0.8f));

		// Only pages 0 and 1 go to the thumbnail strip, matching the two-image limit in setImages;
		// every page goes to the large gallery.
		if (page < 2)
			previewStrip.setThumbnailAt(bitmap, page);
		largeGallery.setItemBitmap(bitmap, page);
	}

	public void setClickListener(OnClickListener listener) {
		// A later call replaces the earlier listener, and passing null stops forwarding.
		clickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setNameText(String name) {
		nameLabel.setText(Constants.NAME_LABEL + "： " + name);
	}

	/**
	 * Each element is cast to Bitmap, so any other type throws ClassCastException. An empty list
	 * skips the loop and gives both galleries zero items.
	 */
	public void setImages(List images) {
		// Calculate actual bitmap density
		for (Object o : images) {
			Bitmap bitmap = (Bitmap) o;
			DisplayMetrics dm = new DisplayMetrics();
			// Display metrics are read again for every element; the value is the same for all of
			// them.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			bitmap.setDensity((int)(dm.densityDpi / 0.8f));
		}
		
		largeGallery.setItems(images);

		if (images.size() > 2) {
			// subList is a view backed by images, not a copy, so later changes to that list show
			// through in the strip's two items.
			previewStrip.setThumbnails(images.subList(0, 2));
		} else {
			previewStrip.setThumbnails(images);
		}

	}

	/**
	 * Collapse the large view
	 * 
	 * @return true if the view was visible and we wanted to collapse it, false
	 *         otherwise
	 */
	public boolean collapseLargeView() {
		boolean collapse = false;
		// Returns true only when the overlay was showing, so the caller can tell whether this call
		// closed anything.
		if (largeGallery.getVisibility() == View.VISIBLE) {
			largeGallery.setVisibility(View.GONE);
			// Makes sure the main content is visible once the overlay is gone.
			contentLayout.setVisibility(View.VISIBLE);
			collapse = true;
		}
		return collapse;
	}

	public void showGridView() {
		// The grid and the spinner swap, so only one of them is visible at a time.
		photoGrid.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.GONE);
	}

	public void loadPlaceholders(int size) {
		// Drawable 10 is loaded once, and the same Bitmap instance fills every slot.
		Bitmap placeholderBitmap = BitmapDrawables
				.getBitmap(this.getContext(), 10);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
    int density = dm.densityDpi;
    if (null != placeholderBitmap)
    	placeholderBitmap.setDensity((int)(density / 0.8f));

		// A negative size makes the ArrayList constructor throw IllegalArgumentException. If the
		// bitmap failed to load, the list stays empty and both galleries are given no items.
		List<Bitmap> placeholders = new ArrayList<Bitmap>(size);
		for (int i = 0; i < size; ++i)
			if (null != placeholderBitmap)
				placeholders.add(placeholderBitmap);
		setImages(placeholders);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setAdapterItems(List items) {
		// A new adapter is created for every call, which discards the previous one.
		adapter = new AppListAdapter(context, items);
		photoGrid.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		// The grid is made non-focusable, then shown while the spinner is hidden, the same swap
		// that showGridView does.
		photoGrid.setFocusable(false);
		photoGrid.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.GONE);
	}

	public void showProgress() {
		photoGrid.setVisibility(View.GONE);
		// This reverses showGridView: the grid is hidden and the spinner comes back.
		progressContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void selectItem(int position) {

		// ThumbnailBar passes the tapped thumbnail's position. The strip holds the first two
		// images of the same list, so that position is also the item's index in largeGallery.
		largeGallery.setVisibility(View.VISIBLE);
		largeGallery.setSelection(position);
	}

	

	public void setDescription(String description) {
		descriptionView.setText(description);
	}

	public void setSubtitle(String subtitle) {
	}

	public void setPathText(String text) {
		pathLabel.setText(Constants.PATH_LABEL + "： " + text);
	}

	public void setDateText(String text) {
		dateLabel.setText(Constants.DATE_LABEL + "： " + text);
	}

	public void setHint(String title) {
	}

	public void setCaption(String title) {
		captionView.setText(title);
	}

	@Override
	public void onClick(View view) {
		// The caller tells the buttons apart by view.getTag(): 1 through 4 as set in the
		// constructor.
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The parent, view, position and id of the grid tap are passed through unchanged.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, pos, id);
		}
	}


}
