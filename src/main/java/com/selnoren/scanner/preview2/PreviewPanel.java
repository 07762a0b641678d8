/*
 * Builds in code a vertical preview screen: a header with an icon and title, a scrolling body with
 * metadata rows, a collapsible description, a thumbnail strip and a two-column grid that starts
 * behind a progress spinner, then a bottom bar of three tappable controls. A full-size overlay
 * gallery sits above all of it, hidden at first and shown when a thumbnail is picked. Callers push
 * content in through the setters, and the panel switches visibility and forwards events. The bar
 * controls and the thumbnails-header button reach one external click listener, told apart by view
 * tags, and grid taps reach the external item listener.
 */
package com.selnoren.scanner.preview2;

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
import android.view.ViewGroup;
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

import com.selnoren.scanner.q.gallery.PreviewGallery;
import com.selnoren.scanner.q.gallery.WrapGridView;
import com.selnoren.scanner.apps.util.AppUtils;
import com.selnoren.scanner.apps.util.BitmapDrawables;
import com.selnoren.scanner.floating.AppListAdapter;
import com.selnoren.scanner.preview.ThumbnailBar;
import com.selnoren.scanner.preview.ThumbnailSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the select listener for the thumbnail strip, the click listener for the tagged
 * controls and the item listener for the grid; its package-private fields are read and written by
 * the three listener classes in this package.
 */
public class PreviewPanel extends RelativeLayout implements ThumbnailSelectListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** The context this panel was created with. */
	Context context;

	/**
	 * ExpandToggleListener replaces this icon's drawable on every toggle.
	 */
	ImageView expandIcon;

	/** Main content of the panel, shown while the overlay gallery is hidden */
	private LinearLayout rootLayout;

	/**
	 * OverlayOpenListener receives this gallery's item taps, and ThumbnailClickListener moves its
	 * selection when the overlay is closed by a tap.
	 */
	PreviewGallery topGallery;
	/** The adapter and the grid view that hold the listed items */
	private AppListAdapter adapter;
	/**
	 * Starts GONE; showGrid, setGridItems and showLoading always set it and loadingContainer to
	 * opposite visibility, so only one of them shows at a time.
	 */
	private WrapGridView gridView;

	/** Holds the progress bar shown instead of the grid */
	private FrameLayout loadingContainer;

	/** Scrollable view to view all bitmaps */
	PreviewGallery overlayGallery;

	/**
	 * Must agree with descriptionView's line limit: true goes with the 5-line cap set in the
	 * constructor, and ExpandToggleListener changes both together.
	 */
	boolean collapsed = true;

	/**
	 * A single instance is attached to both the expand icon and the description text, so a tap on
	 * either one toggles the same state.
	 */
	private View.OnClickListener toggleListener = new ExpandToggleListener(
			this);
	/**
	 * Stays null until setExternalClickListener is called; while it is null, onClick drops every
	 * click.
	 */
	private View.OnClickListener externalClickListener;
	/**
	 * Stays null until setItemClickListener is called; while it is null, grid taps are ignored.
	 */
	private AdapterView.OnItemClickListener itemClickListener = null;
	private TextView titleView;
	private ThumbnailBar thumbnailStrip;
	private ImageView appIcon;
	private TextView createdView;
	private TextView modifiedView;
	private TextView sizeView;
	/**
	 * Package-private so that ExpandToggleListener can change its maximum line count.
	 */
	TextView descriptionView;
	private TextView pagesView;
	private TextView actionLabel;
	private ImageView actionIcon;

	/**
	 * Builds the whole view tree once. The order of the addView calls sets the on-screen order
	 * inside each LinearLayout and the stacking inside this RelativeLayout, so the overlay
	 * gallery, added last, draws above rootLayout.
	 */
	public PreviewPanel(Context contex) {
		super(contex);
		context = contex;
		rootLayout = new LinearLayout(context);
		rootLayout.setId(0);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		// rootLayout is the first child and fills the panel; the overlay gallery added at the end
		// covers it when visible.
		addView(rootLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Shared by the top gallery and the overlay gallery
		Bitmap bLeft;
		// Both bitmaps are assigned in the top gallery block and passed again to the overlay
		// gallery at the end of the constructor.
		Bitmap bRight;
		{
			LinearLayout topRowLayout = new LinearLayout(context);
			topRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Three identical colour stops give a flat fill, not a visible gradient.
			GradientDrawable topDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
							0xFF31C7CE, 0xFF31C7CE, 0xFF31C7CE});

			topRowLayout.setBackgroundDrawable(topDrawable);
			{
				// A width of -1 is MATCH_PARENT.
				rootLayout.addView(topRowLayout, -1, ViewGroup.LayoutParams.WRAP_CONTENT);

				LinearLayout topDivider = new LinearLayout(context);

				// The height is 1 raw pixel, not dp, which draws a hairline divider under the
				// header.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
				params.gravity = Gravity.CENTER_VERTICAL;
				topDivider.setBackgroundColor(0xFFB9BCBD);
				rootLayout.addView(topDivider, params);

				{
					appIcon = new ImageView(context);

					appIcon.setImageResource(android.R.drawable.sym_def_app_icon);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.gravity = Gravity.CENTER_VERTICAL;
					params1.setMargins(AppUtils.dpToPx(context, 5),
							AppUtils.dpToPx(context, 5),
							AppUtils.dpToPx(context, 3),
							AppUtils.dpToPx(context, 5));

					topRowLayout.addView(appIcon, params1);

					titleView = new TextView(context);
					titleView.setText("");
					titleView.setTextSize(18);
					titleView.setTextColor(Color.BLACK);
					titleView.setPadding(15, 5, 5, 5);

					topRowLayout.addView(titleView);
					{

						ScrollView scrollView = new ScrollView(context);

						// Weight 1 gives the scroll area whatever height is left after the header,
						// the dividers and the bottom bar, so the bar stays on screen while the
						// body scrolls.
						rootLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
						{
							LinearLayout mainContentLayout = new LinearLayout(
									context);
							mainContentLayout
									.setOrientation(LinearLayout.VERTICAL);


							mainContentLayout
									.setPadding(AppUtils.dpToPx(context, 8),
											AppUtils.dpToPx(context, 10),
											AppUtils.dpToPx(context, 8),
											AppUtils.dpToPx(context, 6));
							scrollView
									.addView(
											mainContentLayout,
											new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
							{
								LinearLayout imageMetaContainer = new LinearLayout(
										context);

								mainContentLayout
										.addView(
												imageMetaContainer,
												new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.FILL_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
								{
									LinearLayout imageMetaLayout = new LinearLayout(
											context);
									imageMetaLayout.setOrientation(LinearLayout.VERTICAL);
									imageMetaContainer
											.addView(
													imageMetaLayout,
													new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.FILL_PARENT,
															LinearLayout.LayoutParams.WRAP_CONTENT));

									{
										// Three rows are created, but only the second and third
										// get children: created and modified share row two, and
										// pages and size share row three, each as a table column.
										TableLayout timeTable = new TableLayout(context);

										TableRow tableRow1 = new TableRow(context);
										TableRow tableRow2 = new TableRow(context);
										TableRow tableRow3 = new TableRow(context);
										timeTable.addView(tableRow1);
										timeTable.addView(tableRow2);
										timeTable.addView(tableRow3);

										imageMetaLayout.addView(timeTable);

										createdView = new TextView(context);
										// The starting text ends with the same colon that
										// setCreated uses, so the setters replace the whole text
										// instead of appending to it.
										createdView.setText(
												StringConstants.createdLabel + "：");
										createdView.setTextSize(15);
										createdView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
										createdView.setTextColor(0xFF747778);
										createdView
												.setSingleLine();
										createdView
												.setEllipsize(TextUtils.TruncateAt.END);

										tableRow2.addView(createdView);

										modifiedView = new TextView(context);
										modifiedView.setText(StringConstants.modifiedLabel + "：");
										modifiedView.setTextSize(15);
										modifiedView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
										modifiedView.setTextColor(0xFF747778);
										modifiedView.setSingleLine();
										modifiedView.setEllipsize(TextUtils.TruncateAt.END);

										tableRow2.addView(modifiedView);

										pagesView = new TextView(context);
										pagesView.setText(StringConstants.pagesLabel + "：");
										pagesView.setTextSize(15);
										pagesView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
										pagesView.setTextColor(0xFF747778);
										pagesView.setSingleLine();
										pagesView.setEllipsize(TextUtils.TruncateAt.END);
										tableRow3.addView(pagesView);

										sizeView = new TextView(context);
										sizeView.setText(StringConstants.sizeLabel + "：");
										sizeView.setTextSize(15);
										sizeView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
										sizeView.setTextColor(0xFF747778);
										sizeView.setSingleLine();
										sizeView.setEllipsize(TextUtils.TruncateAt.END);
										tableRow3.addView(sizeView);

									}
								}
							}
							{
								LinearLayout customLayout = new LinearLayout(context);
								customLayout.setOrientation(LinearLayout.VERTICAL);
								mainContentLayout.addView(customLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

								{
									LinearLayout descriptionLayout = new LinearLayout(context);
									LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									descriptionParams.topMargin = descriptionParams.bottomMargin = AppUtils.dpToPx(context, 2);
									customLayout.addView(descriptionLayout, descriptionParams);
									TextView tv = new TextView(context);
									tv.setText(StringConstants.descriptionLabel + " ");
									tv.setTextColor(0xFF747778);
									tv.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
									descriptionLayout.addView(tv);
				/* Split */
									LinearLayout divider = new LinearLayout(context);
									LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, 1);
									params2.gravity = Gravity.CENTER_VERTICAL;
									params2.leftMargin = params2.rightMargin = AppUtils.dpToPx(context, 8);
									divider.setBackgroundColor(0xFFB9BCBD);
									descriptionLayout.addView(divider, params2);

									descriptionView = new TextView(context);
									// The 5 must match collapsed = true and the value
									// ExpandToggleListener restores when it collapses the text.
									descriptionView.setMaxLines(5);
									descriptionView.setText("");
									descriptionView.setTextSize(16);
									descriptionView.setTextColor(Color.BLACK);

									descriptionView.setPadding(AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5));
									// Adds a dp-converted amount to each line's height and keeps
									// the multiplier at 1.
									descriptionView.setLineSpacing(AppUtils.dpToPx(context, 5), 1);

									customLayout.addView(descriptionView);
				/* Expand/collapse button */
									expandIcon = new ImageView(context);
									// The same drawable index ExpandToggleListener uses for the
									// collapsed state; if it is null, the icon starts empty.
									Drawable buttonDrawable1 = BitmapDrawables.getDrawable(context, 1);
									if (buttonDrawable1 != null) {
										expandIcon.setImageDrawable(buttonDrawable1);
									}
									LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									params3.rightMargin = AppUtils.dpToPx(context, 10);
									params3.gravity = Gravity.RIGHT;
									customLayout.addView(expandIcon, params3);

									// Both views share one listener, so tapping either the icon or
									// the text flips the state.
									expandIcon.setOnClickListener(toggleListener);
									descriptionView.setOnClickListener(toggleListener);
								}
								{
									LinearLayout orderLayout = new LinearLayout(context);
									mainContentLayout.addView(orderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									{
										topGallery = new PreviewGallery(context);
										topGallery.setBackgroundColor(Color.rgb(236, 236, 236));
										topGallery.setUnselectedAlpha(1.1f);
										topGallery.setPadding(0, 20, 0, 40);
										topGallery.setSpacing(10);
										topGallery.setFadingEdgeLength(0);
										// getBitmap may return null; only when both loads succeed
										// are the bitmaps marked as DENSITY_HIGH (240 dpi) assets,
										// which Android scales against the display density, and
										// handed to the top gallery.
										bLeft = BitmapDrawables.getBitmap(context, 11);
										bRight = BitmapDrawables.getBitmap(context, 12);
										if (bLeft != null && bRight != null) {
											bLeft.setDensity(DisplayMetrics.DENSITY_HIGH);
											bRight.setDensity(DisplayMetrics.DENSITY_HIGH);
											topGallery.setBitmaps(bLeft, bRight);
										}
										LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
												FrameLayout.LayoutParams.FILL_PARENT,
												FrameLayout.LayoutParams.WRAP_CONTENT);
										params5.topMargin = AppUtils.dpToPx(context, 10);


										// Shows at most two thumbnails, which addBitmap and
										// setBitmaps supply.
										thumbnailStrip = new ThumbnailBar(context);
										LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										params6.topMargin = AppUtils.dpToPx(context, 4);
										orderLayout.addView(thumbnailStrip, params6);

										// A tap on a thumbnail calls selectItem, which opens the
										// overlay gallery at that index.
										thumbnailStrip.setSelectListener(this);
									}

								}
								{
									LinearLayout thumbnailsLayout = new LinearLayout(context);
									// A one-pixel full-width rule (-1 is MATCH_PARENT) that
									// separates the thumbnail area from the section below.
									LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, 1);
									params5.gravity = Gravity.CENTER_VERTICAL;
									params5.topMargin = AppUtils.dpToPx(context, 10);
									thumbnailsLayout.setBackgroundColor(0xFFB9BCBD);
									mainContentLayout.addView(thumbnailsLayout, params5);
								}


								LinearLayout thumbnailsLayout = new LinearLayout(context);
								thumbnailsLayout.setOrientation(LinearLayout.VERTICAL);
								mainContentLayout.addView(thumbnailsLayout, new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT));


								FrameLayout titleLayout = new FrameLayout(context);
								LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								params2.topMargin = params2.bottomMargin = AppUtils.dpToPx(context, 2);
								thumbnailsLayout.addView(titleLayout, params2);

								TextView thumbnailsTitleView = new TextView(context);
								thumbnailsTitleView.setText(StringConstants.thumbnailsLabel);
								thumbnailsTitleView.setTextColor(Color.BLACK);
								thumbnailsTitleView.setTextSize(16);

								FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT
								);
								titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
								titleLayout.addView(thumbnailsTitleView, titleParams);

								ImageView previewMore = new ImageView(context);
								// StateListDrawable uses the first state set that matches. A
								// pressed view is also enabled, so the pressed image must be added
								// before the enabled one or it would never show. A state whose
								// drawable failed to load is simply left out.
								StateListDrawable stateListDrawable = new StateListDrawable();
								Drawable pressedDrawable = BitmapDrawables.getDrawable(context, 7);
								if (pressedDrawable != null) {
									stateListDrawable.addState(
											new int[]{
													android.R.attr.state_pressed
											}, pressedDrawable
									);
								}
								Drawable normalDrawable = BitmapDrawables.getDrawable(context, 6);
								if (normalDrawable != null) {
									stateListDrawable.addState(
											new int[]{
													android.R.attr.state_enabled
											}, normalDrawable
									);
								}
								previewMore.setBackgroundDrawable(stateListDrawable);

								FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								params4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
								params4.rightMargin = AppUtils.dpToPx(context, 8);
								// onClick forwards this view unchanged, so the tag 23 is what lets
								// the external click listener tell this button apart from the bar
								// controls tagged 21, 1 and 22.
								previewMore.setTag(23);
								previewMore.setOnClickListener(this);
								titleLayout.addView(previewMore, params4);

								LinearLayout animatorLayout = new LinearLayout(context);

								LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
								params5.gravity = Gravity.CENTER_VERTICAL;
								animatorLayout.setBackgroundColor(0xFFB9BCBD);
								thumbnailsLayout.addView(animatorLayout, params5);

								{
									FrameLayout contentContainer = new FrameLayout(context);
									thumbnailsLayout.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									{
										// Two columns, hidden at first; taps go to this panel's
										// onItemClick and on to itemClickListener.
										gridView = new WrapGridView(context);

										FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
										params6.gravity = Gravity.CENTER_VERTICAL;
										gridView.setNumColumns(2);
										gridView.setVerticalSpacing(0);
										gridView.setHorizontalSpacing(-1);
										gridView.setOnItemClickListener(this);
										gridView.setVisibility(GONE);
										contentContainer.addView(gridView, params6);


										// Visible from the start, so the spinner shows until
										// showGrid or setGridItems swaps the grid in.
										loadingContainer = new FrameLayout(context);
										contentContainer.addView(loadingContainer, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

										{

											ProgressBar progressBar = new ProgressBar(context);
											FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
											params7.gravity = Gravity.CENTER;
											loadingContainer.addView(progressBar, params7);

											loadingContainer.setVisibility(VISIBLE);
										}
									}
								}
							}
						}
					}
				}

			}
		}

		LinearLayout middleDiv = new LinearLayout(context);
		// A one-pixel divider between the scrolling body and the bottom bar.
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		params5.gravity = Gravity.CENTER_VERTICAL;
		middleDiv.setBackgroundColor(0xFFB9BCBD);
		rootLayout.addView(middleDiv, params5);

		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params6.gravity = Gravity.BOTTOM;

		rootLayout.addView(frameLayout, params6);

		LinearLayout buttonsOuterLayout = new LinearLayout(context);
		buttonsOuterLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout buttonsInnerLayout = new LinearLayout(context);
		buttonsOuterLayout.addView(buttonsInnerLayout);
		FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params7.gravity = Gravity.CENTER;
		frameLayout.addView(buttonsOuterLayout, params7);
		// Three equal stops, so the bar gets a flat fill.
		GradientDrawable bottomRowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
				0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0
		});
		frameLayout.setBackgroundDrawable(bottomRowDrawable);
		LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params10.gravity = Gravity.CENTER;
		params10.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 0), AppUtils.dpToPx(context, 5));
		// The left bar button; it carries tag 21 for the external click listener, with pressed and
		// normal drawables ordered as in the thumbnails header.
		Button buttonEditColor = new Button(context);
		StateListDrawable buttonEditColorStateListDrawable = new StateListDrawable();
		Drawable buttonEditColorPressedDrawable = BitmapDrawables.getDrawable(context, 15);
		if (buttonEditColorPressedDrawable != null) {
			buttonEditColorStateListDrawable.addState(
					new int[]{
							android.R.attr.state_pressed
					}, buttonEditColorPressedDrawable);
		}
		Drawable buttonEditColorNormalDrawable = BitmapDrawables.getDrawable(context, 14);
		if (buttonEditColorNormalDrawable != null) {
			buttonEditColorStateListDrawable.addState(
					new int[]{
							android.R.attr.state_enabled
					}, buttonEditColorNormalDrawable);
		}
		buttonEditColor.setBackgroundDrawable(buttonEditColorStateListDrawable);
		buttonsInnerLayout.addView(buttonEditColor, params10);

		buttonEditColor.setTag(21);
		buttonEditColor.setOnClickListener(this);
		// A LinearLayout used as the middle button; it carries tag 1, and weight 1 in its params
		// lets it take the width left between the two fixed-size buttons. Its nine-patch
		// backgrounds stretch to that width.
		LinearLayout buttonShareLayout = new LinearLayout(context);
		buttonShareLayout.setGravity(Gravity.CENTER);
		StateListDrawable shareDrawable = new StateListDrawable();
		NinePatchDrawable pressedNPDrawable = BitmapDrawables.getNinePatchDrawable(context, 3);
		if (pressedNPDrawable != null) {
			shareDrawable.addState(
					new int[]{
							android.R.attr.state_pressed
					}, pressedNPDrawable);
		}
		NinePatchDrawable normalNPDrawable = BitmapDrawables.getNinePatchDrawable(context, 2);
		if (normalNPDrawable != null) {
			shareDrawable.addState(
					new int[]{
							android.R.attr.state_enabled
					}, normalNPDrawable);
		}
		buttonShareLayout.setBackgroundDrawable(shareDrawable);

		buttonShareLayout.setTag(1);
		buttonShareLayout.setOnClickListener(this);

		LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		params11.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 0), AppUtils.dpToPx(context, 5));
		params11.weight = 1;
		params11.gravity = Gravity.CENTER;
		buttonsInnerLayout.addView(buttonShareLayout, params11);

		{
			// resetAction hides this icon and replaces the label text; nothing in this class
			// brings the icon back.
			actionIcon = new ImageView(context);
			Drawable d1 = BitmapDrawables.getDrawable(context, 4);
			if (d1 != null) {
				actionIcon.setBackgroundDrawable(d1);
			}
			LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params12.rightMargin = AppUtils.dpToPx(context, 5);
			buttonShareLayout.addView(actionIcon, params12);

			actionLabel = new TextView(context);
			actionLabel.setText(StringConstants.actionLabel);
			actionLabel.setTextColor(Color.WHITE);
			actionLabel.setTextSize(20);
			buttonShareLayout.addView(actionLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}


		LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params14.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5));
		params14.gravity = Gravity.CENTER;

		// The right bar button, with tag 22 and the same pressed-before-enabled ordering of
		// states.
		Button buttonRetake = new Button(context);
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable pressedDrawable = BitmapDrawables.getDrawable(context, 9);
		if (pressedDrawable != null) {
			stateListDrawable.addState(
					new int[]{
							android.R.attr.state_pressed
					}, pressedDrawable);
		}
		Drawable normalDrawable = BitmapDrawables.getDrawable(context, 8);
		if (normalDrawable != null) {
			stateListDrawable.addState(
					new int[]{
							android.R.attr.state_enabled
					}, normalDrawable);
		}
		buttonRetake.setBackgroundDrawable(stateListDrawable);
		buttonRetake.setTag(22);
		buttonsInnerLayout.addView(buttonRetake, params14);
		buttonRetake.setOnClickListener(this);

		// The overlay starts GONE. selectItem and OverlayOpenListener show it, while hideOverlay
		// and ThumbnailClickListener hide it again.
		overlayGallery = new PreviewGallery(context, -1);
		overlayGallery.setSpacing(10);
		overlayGallery.setUnselectedAlpha(1.1f);
		overlayGallery.setBackgroundColor(0xD0000000);
		overlayGallery.setPadding(0, 10, 0, 20);
		// The overlay gets bLeft and bRight whether or not they loaded, unlike the top gallery,
		// which receives them only when both are non-null.
		overlayGallery.setBitmaps(bLeft, bRight);
		RelativeLayout.LayoutParams arg = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		arg.addRule(ALIGN_PARENT_TOP, 0);
		arg.addRule(ALIGN_PARENT_BOTTOM, 0);
		addView(overlayGallery, arg);
		overlayGallery.setVisibility(GONE);
		overlayGallery.setFadingEdgeLength(0);
		// Tapping an overlay item closes the overlay and moves the top gallery to the same
		// position; tapping a top gallery item opens the overlay there.
		overlayGallery.setOnItemClickListener(new ThumbnailClickListener(this));
		topGallery.setOnItemClickListener(new OverlayOpenListener(this));
	}

	/**
	 * Treats the input as kilobytes. Values above 1024 become megabytes cut, not rounded, to two
	 * decimals: 2000 gives 1.953125, which is truncated to 195 hundredths and returns "1.95M".
	 * Values of 1024 or less are rounded up: 512.3 gives "513K", and exactly 1024 gives "1024K".
	 */
	private String formatSize(float kb) {
		if (kb > 1024) {
			String mb = "M";
			float temp = kb / 1024;
			return (int) (((temp) * 100)) / (float) 100 + mb;
		} else {
			String postfix = "K";
			return (int) Math.ceil((kb)) + postfix;
		}
	}

	/**
	 * Supplies the display metrics that addBitmap, setBitmaps and showPlaceholders use to set
	 * bitmap density.
	 */
	private WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The int is read as kilobytes, so 500 shows "500K" and 2048 shows "2.0M".
	 */
	public void setSize(int size) {
		sizeView.setText(StringConstants.sizeLabel + "： " + formatSize(size));
	}

	/**
	 * If the conversion returns null, the default app icon set in the constructor stays in place.
	 */
	public void setIcon(Bitmap smallIcon) {
		Drawable drawable = BitmapDrawables.toDrawable(getContext(),
				smallIcon);
		if (drawable != null) {
			appIcon.setImageDrawable(drawable);
		}
	}

	/**
	 * Does nothing for a null bitmap. A non-null one is changed in place, so the caller's bitmap
	 * object keeps the new density afterwards.
	 */
	public void addBitmap(Bitmap bitmap, int index) {
		if (bitmap != null) {

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int densityDpi = outMetrics.densityDpi;

			// Sets the bitmap's density to display dpi / 0.8; at 320 dpi that gives 400, so
			// Android draws it at 320/400, about four fifths of its pixel size.
			bitmap.setDensity((int) (densityDpi / 0.8f));
			// Only slots 0 and 1 reach the thumbnail strip; every index reaches the overlay
			// gallery.
			if (index < 2) {
				thumbnailStrip.setThumbnailAt(bitmap, index);
			}
			overlayGallery.setBitmap(bitmap, index);
		}
	}

	public void setExternalClickListener(OnClickListener listener) {
		externalClickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setCreated(String time) {
		createdView.setText(StringConstants.createdLabel  + "： " + time);
	}

	/**
	 * The raw list must hold only non-null Bitmaps, because each element is cast and has its
	 * density changed in place. The overlay gets the full list, and the strip gets at most the
	 * first two.
	 */
	public void setBitmaps(List list) {
		for (Bitmap bitmap : (List<Bitmap>) list) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int densityDpi = outMetrics.densityDpi;
			bitmap.setDensity((int) (densityDpi / 0.8f));
		}
		overlayGallery.setItems(list);
		// For five bitmaps, the strip receives subList(0, 2), a view of elements 0 and 1 backed by
		// the original list; two or fewer are passed whole.
		if (list.size() > 2 && this.thumbnailStrip != null) {
			this.thumbnailStrip.setThumbnails(list.subList(0, 2));
		} else {
			this.thumbnailStrip.setThumbnails(list);
		}
	}

	/**
	 * Hides the overlay gallery if it is shown.
	 *
	 * @return whether the overlay gallery was shown
	 */
	public boolean hideOverlay() {
		// Also makes rootLayout visible, so the main content shows whenever the overlay is closed
		// here.
		boolean result = false;
		if (overlayGallery.getVisibility() == View.VISIBLE) {
			overlayGallery.setVisibility(View.GONE);
			rootLayout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}

	/**
	 * Swaps the spinner out and the grid in, keeping their visibility opposite.
	 */
	public void showGrid() {
		gridView.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
	}

	/**
	 * Adds the same placeholder bitmap size times, so a size of 3 gives three references to one
	 * object, and its density is set again by setBitmaps. If the bitmap fails to load, the list is
	 * empty and both views are cleared.
	 */
	public void showPlaceholders(int size) {
		try {
			Bitmap placeholder = BitmapDrawables.getBitmap(this.getContext(),
					10);
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int densityDpi = outMetrics.densityDpi;
			if (placeholder != null) {
				placeholder.setDensity((int) (densityDpi / 0.8f));
			}
			// A negative size makes the ArrayList constructor throw, and the catch below discards
			// that exception along with any other.
			List<Bitmap> list = new ArrayList<Bitmap>(size);
			for (int i = 0; i < size; i++) {
				if (placeholder != null) {
					list.add(placeholder);
				}
			}
			this.setBitmaps(list);
		} catch (Exception e) {

		}
	}

	/**
	 * Sets the title of this panel.
	 * 
	 * @param title
	 *            the text of the title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Sets the items to show in the grid.
	 * 
	 * @param list
	 *            list of items to show
	 */
	public void setGridItems(List list) {
		// Builds a new adapter on every call instead of updating the old one, then shows the grid
		// and hides the spinner, the same swap that showGrid performs.
		adapter = new AppListAdapter(context, list);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setFocusable(false);
		gridView.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
	}

	/**
	 * The reverse of showGrid: the grid is hidden and the spinner shown.
	 */
	public void showLoading() {
		gridView.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectItem(int index) {
		// Called by the thumbnail strip after a tap. The overlay opens at that index above
		// rootLayout, which stays visible underneath.
		overlayGallery.setVisibility(View.VISIBLE);
		overlayGallery.setSelection(index);
	}

	public void setDescription(String text) {
		descriptionView.setText(text);
	}

	public void resetAction() {
		// Only the label text and icon visibility change; the view's tag and listener stay the
		// same.
		actionLabel.setText(StringConstants.resetActionLabel);
		actionIcon.setVisibility(GONE);
	}

	public void setPages(String text) {
		// For example, setPages("3") shows the pages label followed by "： 3".
		pagesView.setText(StringConstants.pagesLabel + "： " + text);
	}

	public void setModified(String text) {
		modifiedView.setText(StringConstants.modifiedLabel + "： " + text);
	}

	public void setExtra(String extra) {

	}

	@Override
	public void onClick(View v) {
		// All four tagged controls arrive here; the view is passed on unchanged, so the receiver
		// can read its tag to decide what to do.
		if (externalClickListener != null) {
			externalClickListener.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Only the grid registers this panel as its item listener, so position is a grid position.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public void setNote(String text) {

	}
}
