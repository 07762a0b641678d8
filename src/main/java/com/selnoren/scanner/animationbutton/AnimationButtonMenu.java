/*
 * Lays out a horizontal menu from a left cap, a stretchable middle and a right cap image, with one
 * button per item. Collapsed, only the selected button shows; a click expands every button into
 * its own cell side by side. setup must run first: it measures the buttons, fixes one shared cell
 * size and each button's start and end points, and adds all child views. expand and collapse
 * animate the caps and every button, and AnimationEndListener, ButtonClickListener and
 * AutoCollapseRunnable read and write this class's package-private fields to move the menu between
 * states.
 */
package com.selnoren.scanner.animationbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.scanner.util.L;

import java.util.ArrayList;
import java.util.List;

public class AnimationButtonMenu extends RelativeLayout {

    /**
     * Cell size shared by every button: the larger of the middle image and the biggest measured
     * button, with height also covering both caps.
     */
    int buttonHeight;
    int buttonWidth;
    private ImageView leftImage;
    /**
     * Index of the currently selected button.
     */
    int selectedIndex;
    /**
     * Told of the new selection when a button is picked while the menu is expanded.
     */
    OnButtonSelectedListener listener;
    private ImageView rightImage;
    /**
     * Menu-wide phase: 0 closed, 1 fully open, 2 opening, 3 closing; written by
     * AnimationEndListener and scheduleCollapse.
     */
    int state;
    private ImageView middleImage;
    /**
     * One-pixel strips, one per button at its end point, shown only once the menu is expanded.
     */
    List<TextView> labels;
    /**
     * Set by setup; list order decides each button's tag and its expanded cell.
     */
    List<AnimationButton> buttons;
    /**
     * Origins of the three images; middlePoint is also where collapsed buttons up to the selected
     * one sit, and rightPoint where later ones sit.
     */
    private Point leftPoint;
    private Point middlePoint;
    private Point rightPoint;
    /**
     * leftWidth + rightWidth + buttonWidth per button, i.e. the fully expanded width given to this
     * menu's own layout params.
     */
    private int totalWidth;

    /**
     * One click listener shared by every button, so a click anywhere acts on the whole menu.
     */
    private OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Posted with a delay after expanding, and by scheduleCollapse, to close the menu again.
     */
    Runnable collapseRunnable = new AutoCollapseRunnable(this);

    private Context context;

    public AnimationButtonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Positions a child absolutely by turning the point into top and left margins inside this
     * RelativeLayout.
     */
    RelativeLayout.LayoutParams createLayoutParams(int width, int height, Point margin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = margin.y;
        lp.leftMargin = margin.x;
        return lp;
    }

    /**
     * Each strip is 1 pixel wide and one cell high at the left edge of its button's expanded cell;
     * the first is transparent because it sits against the left cap, the rest are black.
     */
    private List<TextView> createLabels(List<AnimationButton> defaultButtons) {
        List<TextView> tvs = new ArrayList<>();
        for (int i = 0; i < defaultButtons.size(); i++) {
            TextView v = new TextView(context);
            addView(v);
            v.setVisibility(View.GONE);
            v.setBackgroundColor(i == 0 ?
                    0x00FFFFFF :
                    Color.BLACK);
            v.setLayoutParams(createLayoutParams(1, buttonHeight, defaultButtons.get(i)
                    .getEndPoint()));
            tvs.add(v);
        }
        return tvs;
    }

    /**
     * Cell origin of a position when expanded, e.g. left cap 20 and cell width 60 put position 2
     * at x 140; a position equal to the button count gives the spot just past the last cell, where
     * the right cap ends up.
     */
    private Point getEndPointAt(int position) {
        return new Point(middlePoint.x + buttonWidth * position, middlePoint.y);
    }

    /**
     * Direction comes from the button's own state: 0 moves from its collapsed resting point to its
     * end point, 1 moves back, and any other state yields null. Only the difference matters,
     * because a TranslateAnimation's deltas are added to the view's current layout position, which
     * the end listener keeps in step.
     */
    private Animation createMoveAnimation(int index) {
        AnimationButton mb = (AnimationButton) buttons.get(index);
        int currentState = mb.getCurrentState();
        Point shiftedPoint = new Point(mb.getShiftedPoint(selectedIndex, buttonWidth));

        Point endPoint = new Point(mb.getEndPoint());
        long DURATION = 150L;
        if (currentState == /* STATE_BEGINNING_OPEN */0) {
            return createTranslateAnimation(shiftedPoint, endPoint, DURATION);
        } else if (currentState == /* STATE_BEGINNING_CLOSE */1) {
            return createTranslateAnimation(endPoint, shiftedPoint, DURATION);
        }
        return null;
    }

    /**
     * Scales only horizontally, growing from zero width when opening and shrinking to zero when
     * closing; expand and collapse skip it for the selected button so that one stays full width.
     */
    private Animation createFadeAnimation(int index) {
        int currentState = ((AnimationButton) buttons.get(index)).getCurrentState();
        long DURATION = 150L;
        if (currentState == /* STATE_BEGINNING_OPEN */0) {
            return createScaleAnimation(0.0F, 1.0F, DURATION);
        } else if (currentState == /* STATE_BEGINNING_CLOSE */1) {
            return createScaleAnimation(1.0F, 0.0F, DURATION);
        }
        return null;
    }

    /**
     * Stretches the middle image across all cells and slides the right cap from its collapsed spot
     * to just past the last cell; fill-after keeps both there. E.g. left 20, width 60, 3 buttons:
     * toX = (20 + 180) - (20 + 60) = 120.
     */
    private void animateOpen() {
        int totalButtons = buttons.size();
        long duration = 150L;

        // Scaling by the button count works because the middle image is exactly one cell wide and
        // pivots on its left edge.
        Animation scaleAnimation = createScaleAnimation(1.0F, totalButtons, duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        middleImage.startAnimation(scaleAnimation);

        float toX = getEndPointAt(totalButtons).x - rightPoint.x;
        float toY = 0.0F;
        Animation newTranslateAnimation = new TranslateAnimation(0.0F, toX, 0.0F, toY);
        newTranslateAnimation.setDuration(duration);
        newTranslateAnimation.setFillAfter(true);
        newTranslateAnimation.setFillEnabled(true);
        rightImage.startAnimation(newTranslateAnimation);
    }

    private Animation.AnimationListener createAnimationListener(int index) {
        int currentState = ((AnimationButton) buttons.get(index)).getCurrentState();
        return new AnimationEndListener(this, index, currentState);
    }

    /**
     * Reverses animateOpen: starts from the stretched size and offset that fill-after kept, and
     * returns both to their collapsed layout.
     */
    private void animateClose() {
        long duration = 150L;
        int totalButtons = buttons.size();

        Animation scaleAnimation = createScaleAnimation(totalButtons, 1.0F, duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        middleImage.startAnimation(scaleAnimation);

        float fromX = getEndPointAt(totalButtons).x - rightPoint.x;
        float fromY = 0.0F;
        Animation translateAnimation = new TranslateAnimation(fromX, 0.0F, fromY, 0.0F);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        rightImage.startAnimation(translateAnimation);
    }

    /**
     * Tallest intrinsic height among the three images, so their backgrounds must already be set.
     */
    private int getMaxHeightOfImageView() {
        int maxHeight = 0;
        int leftImageHeigth = leftImage.getBackground().getIntrinsicHeight();
        maxHeight = leftImageHeigth > middleImage.getBackground().getIntrinsicHeight() ?
                leftImageHeigth :
                middleImage.getBackground().getIntrinsicHeight();
        if (maxHeight <= rightImage.getBackground().getIntrinsicHeight()) {
            maxHeight = rightImage.getBackground().getIntrinsicHeight();
        }
        return (maxHeight);
    }

    /**
     * Collapsed resting origin for an index given the current selection: the right cap's spot if
     * it comes after the selection, otherwise the middle cell.
     */
    protected Point getPointFor(int index) {
        return (index > selectedIndex ?
                rightPoint :
                middlePoint);
    }

    /**
     * Pivot at 0,0 with y scale fixed at 1, so the view stretches only rightward from its left
     * edge.
     */
    protected Animation createScaleAnimation(float fromScale, float toScale, long duration) {
        ScaleAnimation scaleAnimation;
        scaleAnimation = new ScaleAnimation(fromScale, toScale, 1.0F, 1.0F, 0.0F, 0.0F);
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    /**
     * Always starts at zero offset and moves by the difference between the two points.
     */
    protected Animation createTranslateAnimation(Point fromPoint, Point toPoint, long duration) {
        Animation animation;
        animation = new TranslateAnimation(0.0F, toPoint.x - fromPoint.x, 0.0F, toPoint.y -
                fromPoint.y);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Acts only when fully open: marks the menu as closing and posts the collapse runnable, which
     * collapses only if the first button still reports expanded.
     */
    public void scheduleCollapse() {
        if (state == /* STATE_FULLY_OPEN */1) {
            state = /* STATE_SETTLE_CLOSE */3;
            post(collapseRunnable);
        }
    }

    /**
     * Loads the three drawables by resource id and hands them to setup.
     */
    public void setupFromResources(int leftImageResId,
                                   int middleImageResId,
                                   int rightImageResId,
                                   List<AnimationButton> buttons,
                                   OnButtonSelectedListener listener,
                                   int defaultButtonId) {
        Drawable left = context.getResources().getDrawable(leftImageResId);
        Drawable middle = context.getResources().getDrawable(middleImageResId);
        Drawable right = context.getResources().getDrawable(rightImageResId);

        setup(left, middle, right, buttons, listener, defaultButtonId);
    }

    /**
     * Each call adds new image, button and label views to this layout, sizes every button to one
     * shared cell and sets the menu to its fully expanded width.
     */
    public void setup(Drawable leftImage,
                      Drawable middleImage,
                      Drawable rightImage,
                      List<AnimationButton> buttons,
                      OnButtonSelectedListener listener,
                      int defaultButtonId) {
        // the button with the default id becomes the selected one
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getId() == defaultButtonId) {
                selectedIndex = i;
                break;
            }
            // Reset on every miss, so if no id matches the selection falls back to index 0; a
            // match breaks out before this runs.
            selectedIndex = 0;
        }

        this.listener = listener;
        this.buttons = buttons;

        int maxDimensionX = 0;
        int maxDimensionY = 0;

        for (AnimationButton mb : this.buttons) {
            mb.setBackgroundColor(0x00FFFFFF);
            mb.setGravity(Gravity.CENTER);
            mb.setPadding(0, 0, 0, 0);
            // Unconstrained specs give each button its natural size; the largest width and height
            // across all buttons feed the shared cell size.
            mb.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            if (mb.getMeasuredWidth() > maxDimensionX) {
                maxDimensionX = mb.getMeasuredWidth();
            }
            if (mb.getMeasuredHeight() > maxDimensionY) {
                maxDimensionY = mb.getMeasuredHeight();
            }
        }
        L.d("anim_size", "max " + maxDimensionX + "   " + maxDimensionY);
        this.leftImage = new ImageView(this.context);
        this.middleImage = new ImageView(this.context);
        this.rightImage = new ImageView(this.context);

        this.leftImage.setBackgroundDrawable(leftImage);
        this.middleImage.setBackgroundDrawable(middleImage);
        this.rightImage.setBackgroundDrawable(rightImage);

        int leftWidth = this.leftImage.getBackground().getIntrinsicWidth();
        int rightWidth = this.rightImage.getBackground().getIntrinsicWidth();

        // The cell is never narrower than the middle image or the widest button, and never shorter
        // than any of the three images or the tallest button.
        buttonWidth = this.middleImage.getBackground().getIntrinsicWidth() > maxDimensionX ?
                this.middleImage.getBackground().getIntrinsicWidth() :
                maxDimensionX;
        buttonHeight = (getMaxHeightOfImageView() > maxDimensionY ?
                getMaxHeightOfImageView() :
                maxDimensionY);

        int total = this.buttons.size();
        // E.g. left 20, right 20, cell 60 and 3 buttons give 220.
        totalWidth = leftWidth + rightWidth + buttonWidth * total;

        leftPoint = new Point(0, 0);
        middlePoint = new Point(leftWidth, 0);
        // Collapsed, the right cap sits right after a single middle cell.
        rightPoint = new Point(leftWidth + buttonWidth, 0);

        addView(this.leftImage);
        this.leftImage.setLayoutParams(createLayoutParams(leftWidth, buttonHeight, leftPoint));
        addView(this.middleImage);
        this.middleImage.setLayoutParams(createLayoutParams(buttonWidth,
                buttonHeight,
                middlePoint));
        addView(this.rightImage);
        this.rightImage.setLayoutParams(createLayoutParams(rightWidth, buttonHeight, rightPoint));

        // Every button gets the same start point, its own end point, the shared click listener,
        // state 0 and its index as tag. Only the selected button stays visible; earlier ones sit
        // at the middle cell and later ones at the right cap's spot, matching getShiftedPoint.
        for (int j = 0; j < this.buttons.size(); j++) {
            AnimationButton mb = this.buttons.get(j);
            mb.setStartPoint(middlePoint);
            mb.setEndPoint(getEndPointAt(j));
            mb.setOnClickListener(clickListener);
            mb.setCurrentState(/* STATE_BEGINNING_OPEN */0);
            mb.setTag(Integer.valueOf(j));
            addView(mb);
            if (j < selectedIndex) {
                this.buttons.get(j).setLayoutParams(createLayoutParams(buttonWidth,
                        buttonHeight,
                        middlePoint));
                this.buttons.get(j).setVisibility(View.GONE);
            } else if (j > selectedIndex) {
                this.buttons.get(j).setLayoutParams(createLayoutParams(buttonWidth,
                        buttonHeight,
                        rightPoint));
                this.buttons.get(j).setVisibility(View.GONE);
            } else {
                this.buttons.get(j).setLayoutParams(createLayoutParams(buttonWidth,
                        buttonHeight,
                        middlePoint));
            }
        }

        // Created after the buttons, so the strips are added later and draw on top of them.
        labels = createLabels(buttons);

        // getLayoutParams returns null until this view has layout params, so setup must come after
        // the menu is placed in a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = totalWidth;
        params.height = buttonHeight;
        setLayoutParams(params);

        L.d("anim_size", "mBtn " + buttonWidth + "   " + buttonHeight);

    }

    /**
     * Each button's set uses its state to pick a direction, and the end listener made here records
     * that state to finish the move by relaying out the button.
     */
    protected void expand() {
        animateOpen();

        for (int i = 0; i < buttons.size(); i++) {
            AnimationSet set = new AnimationSet(true);

            Animation moveAnimation = createMoveAnimation(i);
            Animation fadeAnimation = createFadeAnimation(i);
            if (i != selectedIndex) set.addAnimation(fadeAnimation);
            set.addAnimation(moveAnimation);

            Animation.AnimationListener listener = createAnimationListener(i);
            set.setAnimationListener(listener);
            this.buttons.get(i).startAnimation(set);
        }
    }

    /**
     * Runs the same sets as expand, but the button states are 1 after a finished expand, so every
     * animation runs back toward the collapsed layout.
     */
    protected void collapse() {
        animateClose();
        for (int i = 0; i < buttons.size(); i++) {
            AnimationSet set = new AnimationSet(true);

            Animation moveAnimation = createMoveAnimation(i);
            Animation fadeAnimation = createFadeAnimation(i);

            if (i != selectedIndex) set.addAnimation(fadeAnimation);
            set.addAnimation(moveAnimation);

            Animation.AnimationListener listener = createAnimationListener(i);
            set.setAnimationListener(listener);
            this.buttons.get(i).startAnimation(set);

        }
    }

    /**
     * The selected index, which equals the selected button's tag.
     */
    public int getcurrentTag() {
        return selectedIndex;
    }
}
