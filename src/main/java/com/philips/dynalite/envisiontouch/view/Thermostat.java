/*
 * Implements a horizontal temperature dial: a scale drawable scrolls sideways under a fixed
 * indicator, and the label on the indicator shows the temperature at the indicator's centre. Touch
 * events go to the HorizontalScrollView, which moves the content, and also to a GestureDetector
 * that starts a Scroller used to time a fling while a self-reposting task refreshes the label.
 * When the gesture settles, the view is smooth-scrolled back inside the reachable range. Half a
 * second later the handler works out the final reading and tells the listener only if it differs
 * from the last saved one. setLevel positions the scale from code, and toggleScale switches
 * between the two scale geometries.
 */
package com.philips.dynalite.envisiontouch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Thermostat extends RelativeLayout {

    /**
     * Lets the outer view hear the inner scroll view's scroll changes, which HorizontalScrollView
     * only exposes through its protected onScrollChanged.
     */
    private interface thermostatScrollObserver {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    public static enum Scale {
        CENTIGRADE, FAHRENHEIT
    }

    private GestureDetector mGestureDetector;
    /**
     * Created on the constructing thread; it carries the delayed SCROLL_TO, SET_LEVEL and
     * CHECK_BOUNDARIES messages and reposts scrollObserverTask.
     */
    private ThermostatViewHandler scrollHandler;
    private Runnable scrollObserverTask;
    /**
     * Its positions are never read here; computeScrollOffset and isFinished only decide how long a
     * fling or drag keeps refreshing the label.
     */
    private Scroller scroller;
    private ImageView backgroundView;
    private ThermostatScroll thermostatScrollView;
    private LinearLayout layout;

    /**
     * Pixel limits, in scale-content coordinates, between which the indicator centre may come to
     * rest; setupScale derives them from the active scale.
     */
    private int leftBound;
    private int rightBound;
    private ThermostatChangeListener thermostatChangeListener;

    private ImageView imageIndicator;
    private TextView textIndicator;

    /**
     * Last temperature set through setLevel or seen by notifyChange; a settled reading equal to it
     * produces no callback.
     */
    private double lastSavedTemperature;
    /**
     * False only after an UP or CANCEL, so scrollObserverTask knows whether it or the touch
     * listener must finish the gesture.
     */
    private boolean fingerDown;

    private Drawable background;
    private Drawable scaleCentigrade;
    private Drawable scaleFahrenheit;
    private Drawable indicator;

    /**
     * Both geometries are built once in the constructor; currentScale always points at one of
     * them.
     */
    private TemperatureScale centigrade;
    private TemperatureScale fahrenheit;
    private TemperatureScale currentScale;

    /**
     * Milliseconds to wait before positioning in setLevel and before the settled-reading check,
     * giving layout and the snap-back scroll time to run.
     */
    private static final int DELAY = 500;

    public Thermostat(Context context) {
        this(context, null);
    }

    public Thermostat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Thermostat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Drawables are read by walking only the attributes present; the numeric ones below are
        // read directly, so any missing one falls back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.thermostat);

        int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
            case R.styleable.thermostat_scaleBackground:
                background = a.getDrawable(attr);
                break;
            case R.styleable.thermostat_indicator:
                indicator = a.getDrawable(attr);
                break;
            case R.styleable.thermostat_centigradeScale:
                scaleCentigrade = a.getDrawable(attr);
                break;
            case R.styleable.thermostat_fahrenheitScale:
                scaleFahrenheit = a.getDrawable(attr);
                break;
            }
        }

        double tempMinC, tempMaxC, tempRealMinC, tempRealMaxC;
        int optimizedPixelC, startPixelC, endPixelC;

        tempMinC = a.getFloat(R.styleable.thermostat_minC, 0);
        tempMaxC = a.getFloat(R.styleable.thermostat_maxC, 0);
        tempRealMinC = a.getFloat(R.styleable.thermostat_realMinC, 0);
        tempRealMaxC = a.getFloat(R.styleable.thermostat_realMaxC, 0);
        optimizedPixelC = a.getInt(R.styleable.thermostat_pixelsPerDegreeC, 0);
        startPixelC = a.getInt(R.styleable.thermostat_startPixelC, 0);
        endPixelC = a.getInt(R.styleable.thermostat_endPixelC, 0);

        double tempMinF, tempMaxF, tempRealMinF, tempRealMaxF;
        double optimizedPixelF, startPixelF, endPixelF;

        tempMinF = a.getFloat(R.styleable.thermostat_minF, 0);
        tempMaxF = a.getFloat(R.styleable.thermostat_maxF, 0);
        tempRealMinF = a.getFloat(R.styleable.thermostat_realMinF, 0);
        tempRealMaxF = a.getFloat(R.styleable.thermostat_realMaxF, 0);
        optimizedPixelF = a.getInt(R.styleable.thermostat_pixelsPerDegreeF, 0);
        startPixelF = a.getInt(R.styleable.thermostat_startPixelF, 0);
        endPixelF = a.getInt(R.styleable.thermostat_endPixelF, 0);

        float size = a.getFloat(R.styleable.thermostat_indicatorTextSize, 15);
        int bottomIndicatorPadding = a.getInt(R.styleable.thermostat_bottomIndicatorPadding, 14);
        a.recycle();

        // Pixel attributes are used as given except on low-density screens, where they are
        // multiplied by the display density (0.75 there), so a startPixel of 100 becomes 75.
        float density = 1;

        if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW)
            density = getResources().getDisplayMetrics().density;

        centigrade = new TemperatureScale(Scale.CENTIGRADE, optimizedPixelC
                * density, startPixelC * density, endPixelC * density,
                tempMinC, tempMaxC, tempRealMinC, tempRealMaxC);
        fahrenheit = new TemperatureScale(Scale.FAHRENHEIT, optimizedPixelF
                * density, startPixelF * density, endPixelF * density,
                tempMinF, tempMaxF, tempRealMinF, tempRealMaxF);

        // The inner views get the same attrs and defStyle as the Thermostat itself.
        thermostatScrollView = new ThermostatScroll(context, attrs, defStyle);

        thermostatScrollView.setBackgroundDrawable(background);
        thermostatScrollView.setFadingEdgeLength(0);
        thermostatScrollView.setHorizontalScrollBarEnabled(false);

        backgroundView = new ImageView(context, attrs, defStyle);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER);

        imageIndicator = new ImageView(context, attrs, defStyle);
        imageIndicator.setBackgroundDrawable(indicator);
        // A fixed id lets the label be placed relative to the indicator through RelativeLayout
        // rules.
        imageIndicator.setId(1);
        LayoutParams params = (LayoutParams) generateDefaultLayoutParams();
        params.addRule(CENTER_IN_PARENT);

        textIndicator = new TextView(context, attrs, defStyle);
        textIndicator.setTextColor(getContext().getResources().getColor(
                R.color.white));
        textIndicator.setTextSize(size);
        LayoutParams btextParam = (LayoutParams) generateDefaultLayoutParams();
        btextParam.addRule(ALIGN_BOTTOM, imageIndicator.getId());
        btextParam.addRule(CENTER_HORIZONTAL, imageIndicator.getId());
        // Applied as raw pixels with no density scaling, lifting the label off the indicator's
        // bottom edge.
        btextParam.bottomMargin = bottomIndicatorPadding;

        layout = new LinearLayout(context, attrs);

        layout.addView(backgroundView);
        thermostatScrollView.addView(layout);

        // Added in this order so the indicator and its label are drawn over the scrolling scale.
        addView(thermostatScrollView);
        addView(imageIndicator, params);
        addView(textIndicator, btextParam);

        // setupScale needs backgroundView and setupObservers needs thermostatScrollView, so both
        // run last; the dial starts on the CENTIGRADE scale.
        setupScale(centigrade);
        setupObservers();
    }

    /**
     * Installs the drawable for the scale's type and derives the pixel bounds of its reachable
     * range. With startScale 50, actualStart 10, minScale 5 and 20 px per degree, leftBound is 50
     * + 5 × 20 = 150. The width terms cancel, so rightBound is endScale less the unreachable top
     * degrees in pixels: endScale 950, maxScale 35 and actualEnd 30 give 950 − 100 = 850. Degree
     * gaps are cast to int before multiplying, so 5.5 degrees counts as 5.
     */
    private void setupScale(TemperatureScale scale) {
        currentScale = scale;
        if (currentScale.getType() == Scale.CENTIGRADE)
            backgroundView.setBackgroundDrawable(scaleCentigrade);
        else
            backgroundView.setBackgroundDrawable(scaleFahrenheit);

        int width = backgroundView.getBackground().getIntrinsicWidth();

        leftBound = (int) (currentScale.getStartScale() + (int) (currentScale
                .getActualStartScale() - currentScale.getMinScale())
                * currentScale.getScaleDistance());
        rightBound = (int) ((double) width
                - ((double) width - currentScale.getEndScale()) - (int) (currentScale
                .getMaxScale() - currentScale.getActualEndScale())
                * currentScale.getScaleDistance());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Forwards each scroll change to an optional observer; the scrolling itself, including its own
     * fling, is left to the base class.
     */
    private class ThermostatScroll extends HorizontalScrollView {
        private thermostatScrollObserver scrollObserver;

        public ThermostatScroll(Context context) {
            super(context);
        }

        public ThermostatScroll(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ThermostatScroll(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setThermostatScrollObserver(
                thermostatScrollObserver scrollObserver) {
            this.scrollObserver = scrollObserver;
        }

        @Override
        protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX,
                int oldScrollY) {
            if (scrollObserver != null)
                this.scrollObserver.onScrollChanged(scrollX, scrollY, oldScrollX,
                        oldScrollY);
        }

    }

    /*
     * Setup scroll observers on thermostat
     */
    private void setupObservers() {
        thermostatChangeListener = null;
        scroller = new Scroller(getContext());
        scrollHandler = new ThermostatViewHandler();
        mGestureDetector = new GestureDetector(new ThermostatGestureDetector());
        thermostatScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than UP or CANCEL, DOWN and MOVE included, counts as the finger
                // being on the screen.
                fingerDown = event.getAction() != MotionEvent.ACTION_UP
                        && event.getAction() != MotionEvent.ACTION_CANCEL;
                mGestureDetector.onTouchEvent(event);

                if ((MotionEvent.ACTION_MOVE == event.getAction())) {
                    updateScaleValue();
                } else if ((event.getAction() == MotionEvent.ACTION_UP)
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // While a fling is still running, the snap-back is left to scrollObserverTask,
                    // which performs it once the Scroller finishes.
                    if (scroller.isFinished()) {
                        checkAndUpdateScaleBoundaries();
                        scrollHandler.sendEmptyMessageDelayed(
                                Actions.CHECK_BOUNDARIES.ordinal(), DELAY);
                    }
                }
                // Returning false lets the scroll view still perform its normal drag and fling;
                // this listener only watches the events.
                return false;
            }
        });
        scrollObserverTask = new Runnable() {
            @Override
            public void run() {
                // Re-posts itself while the Scroller is still computing, so the label follows the
                // fling frame by frame. Once finished with the finger lifted, it snaps back within
                // bounds and schedules the notification; while the finger is down, the UP above
                // does that.
                if (scroller.isFinished() && !fingerDown) {
                    // The label is refreshed once more so it matches the final position before the
                    // bounds check.
                    updateScaleValue();
                    checkAndUpdateScaleBoundaries();
                    scrollHandler.sendEmptyMessageDelayed(
                            Actions.CHECK_BOUNDARIES.ordinal(), DELAY);
                } else if (scroller.computeScrollOffset()) {
                    updateScaleValue();
                    scrollHandler.post(scrollObserverTask);
                }
            }
        };

        // Catches position changes the touch listener doesn't see, such as the scroll view's own
        // fling and the smooth scrolls sent by SCROLL_TO and SET_LEVEL.
        thermostatScrollView
                .setThermostatScrollObserver(new thermostatScrollObserver() {
                    @Override
                    public void onScrollChanged(int left, int top, int oldLeft,
                            int oldTop) {
                        updateScaleValue();
                    }
                });

    }

    /**
     * Centre of the indicator in this layout's x coordinates; it is 0 until the indicator has been
     * laid out, which is why setLevel waits before using it.
     */
    private int getIndicatorPosition() {
        int indicatorWidth = imageIndicator.getWidth();
        return imageIndicator.getLeft() + indicatorWidth / 2;
    }

    class ThermostatGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            // Stops any earlier fling and its pending task first, so two chains of
            // scrollObserverTask don't run side by side.
            if (!scroller.isFinished()) {
                scrollHandler.removeCallbacks(scrollObserverTask);
                scroller.forceFinished(true);
            }

            // Starts from the touch x with no upper x limit and y pinned to 0; only the fling's
            // duration matters, as the task polls it to know when to stop.
            scroller.fling((int) e1.getX(), 0, (int) velocityX, (int) velocityY,
                    0, Integer.MAX_VALUE, 0, 0);

            scrollHandler.post(scrollObserverTask);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            if (!scroller.isFinished()) {
                scrollHandler.removeCallbacks(scrollObserverTask);
                scroller.forceFinished(true);
            }

            // Each drag step restarts a short scroll of distanceX, keeping the task refreshing the
            // label for the Scroller's default duration.
            scroller.startScroll((int) e1.getX(), 0, (int) distanceX, 0);
            scrollHandler.post(scrollObserverTask);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {

            // The return value only feeds GestureDetector.onTouchEvent, whose result onTouch
            // ignores; scroll and fling detection still proceed.
            return false;
        }

    }

    public void setThermostatChangeListener(ThermostatChangeListener listener) {
        this.thermostatChangeListener = listener;
    }

    public interface ThermostatChangeListener {

        /**
         * Notification that the temperature level has changed.
         * 
         * @param thermostat
         *            The Thermostat whose progress has changed
         * @param temperature
         *            The new temperature
         */
        void onProgressChanged(Thermostat thermostat, double temperature);
    }

    /**
     * Toggle temperature Scale
     */
    public void toggleScale() {
        // Only the drawable and bounds change; the scroll position, label and lastSavedTemperature
        // stay as they were, so the same pixel position now reads in the other scale's units.
        if (currentScale.getType() == Scale.CENTIGRADE)
            setupScale(fahrenheit);
        else if (currentScale.getType() == Scale.FAHRENHEIT)
            setupScale(centigrade);
    }

    /**
     * Set a particular scale
     * 
     * @param s
     *            type of scale to use
     */
    public void setScale(final Scale s) {
        // Scale has two values, so toggling away from the other one always lands on s.
        if (currentScale.getType() == s)
            return;

        this.toggleScale();
    }

    /**
     * Set a temperature of current scale
     * 
     * @param level
     *            temperature value
     */
    public void setLevel(double level) {

        // Rounds to one decimal with a dot separator whatever the device locale, then clamps into
        // the reachable range: 23.46 becomes 23.5, and 40 on a scale whose actual end is 30
        // becomes 30.
        DecimalFormat df = (DecimalFormat) NumberFormat
                .getNumberInstance(Locale.ENGLISH);
        df.applyPattern("##.#");
        Double d = 0.0;

        try {
            d = Double.valueOf(df.format(level));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (d < currentScale.getActualStartScale())
            d = currentScale.getActualStartScale();
        else if (d > currentScale.getActualEndScale())
            d = currentScale.getActualEndScale();

        // Saving here means a later settled reading equal to this value produces no callback;
        // setLevel itself never calls the listener.
        lastSavedTemperature = d;

        double degree = d - currentScale.getMinScale();

        // Pixel of this degree on the scale content: with startScale 50, 20 px per degree and
        // minScale 5, 15 degrees maps to 50 + 20 × 10 = 250.
        double x = currentScale.getStartScale()
                + currentScale.getScaleDistance() * degree;

        setCurrentTemperature(Double.valueOf(d));

        // Sent with a delay, so that layout has run; the handler takes off the indicator position
        // then, so that the centre of the indicator sits over the degree mark.
        Message msg = scrollHandler.obtainMessage(
                Actions.SET_LEVEL.ordinal(), (int) x, 0);
        scrollHandler.sendMessageDelayed(msg, DELAY);
    }

    private void updateScaleValue() {
        // Only the label changes; the listener hears of changes only through CHECK_BOUNDARIES.
        setCurrentTemperature(convertToScale(computeCurrent()));
    }

    private double computeCurrent() {
        // Yields pixels that become degrees once divided by pixels per degree: (location −
        // startScale) + minScale × distance. Location 250, startScale 50, minScale 5 and 20 px per
        // degree give 200 + 100 = 300, which convertToScale turns into 15.0.
        return getMagnifierReferenceLocation()
                - currentScale.getStartScale() + currentScale.getMinScale()
                * currentScale.getScaleDistance();
    }

    private int getMagnifierReferenceLocation() {

        Rect drawingRect = new Rect();
        // The drawing rect's left is the current horizontal scroll offset, so adding the indicator
        // centre gives the content pixel under the indicator.
        thermostatScrollView.getDrawingRect(drawingRect);
        int indicatorPosition = getIndicatorPosition();
        return drawingRect.left + indicatorPosition;
    }

    private Double convertToScale(double distance) {
        Double d = 0.0;
        DecimalFormat df;
        try {
            // Same one-decimal, locale-independent rounding as setLevel, applied after dividing by
            // pixels per degree; if the formatted text can't be parsed, the exception is printed
            // and 0.0 comes back.
            df = (DecimalFormat) NumberFormat
                    .getNumberInstance(Locale.ENGLISH);
            df.applyPattern("##.#");

            d = Double.valueOf(df.format(distance
                    / currentScale.getScaleDistance()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return d;
    }

    private void setCurrentTemperature(Double temperature) {
        // Double.toString keeps the trailing .0 of whole values, so 15 shows as 15.0.
        String text = temperature.toString();
        textIndicator.setText(text);
    }

    /**
     * An internal class to keep tab of maximum and minimum value of scale
     * 
     */
    private class TemperatureScale {

        /**
         * Pixels per degree.
         */
        private double scaleDistance;
        /**
         * Content pixel where minScale sits; computeCurrent and setLevel measure from here.
         */
        private double startScale;
        /**
         * Content pixel where maxScale sits; it only feeds rightBound.
         */
        private double endScale;
        /**
         * Lowest and highest degrees drawn on the scale.
         */
        private double minScale;
        private double maxScale;
        /**
         * Reachable degree range; setLevel clamps to it, and leftBound and rightBound are derived
         * from it.
         */
        private double actualStartScale;
        private double actualEndScale;
        private Scale type;

        public TemperatureScale(Scale type, double scaleDistance,
                double startScale, double endScale, double minScale,
                double maxScale, double actualStartScale, double actualEndScale) {

            this.type = type;
            this.scaleDistance = scaleDistance;
            this.startScale = startScale;
            this.endScale = endScale;
            this.minScale = minScale;
            this.maxScale = maxScale;
            this.actualStartScale = actualStartScale;
            this.actualEndScale = actualEndScale;
        }

        /**
         * Check if reading is within boundary
         * 
         * @param reading
         * @return true if reading is within boundary
         */
        public boolean isWithinLimits(double reading) {
            // Inclusive at both ends.
            return reading <= getActualEndScale()
                    && reading >= getActualStartScale();
        }

        public double getMinScale() {
            return minScale;
        }

        public double getMaxScale() {
            return maxScale;
        }

        public double getActualStartScale() {
            return actualStartScale;
        }

        public double getActualEndScale() {
            return actualEndScale;
        }

        public Scale getType() {
            return type;
        }

        public double getScaleDistance() {
            return scaleDistance;
        }

        public double getStartScale() {
            return startScale;
        }

        public double getEndScale() {
            return endScale;
        }
    }

    public Scale getCurrentMode() {
        return currentScale.getType();
    }

    /**
     * Both branches reduce to rightBound − indicatorPosition, the scroll offset that puts the
     * indicator centre on rightBound: rightBound 850 and indicator centre 200 give 650. The
     * SCROLL_TO is sent at once, and the same offset is returned so the caller can compute the
     * reading there.
     */
    private int adjustScrollBeyondRight(Rect drawingRect, int indicatorPosition) {
        int x;

        // handles this case returning adjustment for fast scrolling beyond
        // right
        if (drawingRect.left < rightBound) {
            x = indicatorPosition - (rightBound - drawingRect.left);
            x = drawingRect.left - x;
        } else {
            x = drawingRect.left - rightBound + indicatorPosition;
            x = drawingRect.left - x;
        }
        Message msg = scrollHandler.obtainMessage(
                Actions.SCROLL_TO.ordinal(), x, 0);

        scrollHandler.sendMessage(msg);
        return x;
    }

    /**
     * Scroll offset that puts the indicator centre on leftBound: leftBound 150 and indicator
     * centre 100 give 50. It is queued as SCROLL_TO and returned.
     */
    private int adjustScrollBeyondLeft(int indicatorPosition) {
        int x;
        x = leftBound - indicatorPosition;
        Message msg = scrollHandler.obtainMessage(
                Actions.SCROLL_TO.ordinal(), x, 0);
        scrollHandler.sendMessage(msg);
        return x;
    }

    /*
     * Check if scroll is beyond scale bounds
     */
    private int checkAndUpdateScaleBoundaries() {
        // Returns −1 when the indicator centre already lies within leftBound..rightBound (ends
        // inclusive), and nothing is scrolled; otherwise it queues a smooth scroll back to the
        // bound that was crossed and returns that target offset.
        Rect drawingRect = new Rect();
        thermostatScrollView.getDrawingRect(drawingRect);

        int indicatorPosition = getIndicatorPosition();

        // absolute position of magnifier reference w.r.t left of scale;
        // adjusted w.r.t current scroll location
        int magnifierLocation = drawingRect.left + indicatorPosition;
        int xCoordinate = -1;
        if (magnifierLocation < leftBound)
            xCoordinate = adjustScrollBeyondLeft(indicatorPosition);
        else if (magnifierLocation > rightBound)
            xCoordinate = adjustScrollBeyondRight(drawingRect, indicatorPosition);

        return xCoordinate;
    }

    /**
     * Notify a whenever change in level takes place
     */
    private void notifyChange(Double current) {
        // Compared after the one-decimal rounding; the saved value updates even when no listener
        // is set, so a listener attached later only hears of readings that differ from the last
        // one seen.
        int varianceComparator = current.compareTo(Double.valueOf(lastSavedTemperature));
        lastSavedTemperature = current;

        if (thermostatChangeListener != null && varianceComparator != 0)
            thermostatChangeListener.onProgressChanged(this, current);
    }

    /**
     * Ordinals serve as Message.what codes; sender and handler both use ordinal(), so the order
     * only has to stay consistent within this class.
     */
    private enum Actions {
        SCROLL_TO, UPDATE_CURRENT, CHECK_BOUNDARIES, SET_LEVEL
    }

    private class ThermostatViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int x;

            if (msg.what == Actions.SCROLL_TO.ordinal()) {
                // SCROLL_TO smooth-scrolls to arg1; SET_LEVEL first takes off the indicator
                // position.
                x = msg.arg1;
                performSmoothScroll(x);
            } else if (msg.what == Actions.SET_LEVEL.ordinal()) {
                // to point to the centre of icon when it is positioned
                x = msg.arg1 - getIndicatorPosition();
                performSmoothScroll(x);
            } else if (msg.what == Actions.UPDATE_CURRENT.ordinal()) {
                updateScaleValue();
            } else if (msg.what == Actions.CHECK_BOUNDARIES.ordinal()) {

                // Reruns the bounds check at settle time: if the view is still outside the range,
                // another snap-back is queued, and the reading is taken at its target offset,
                // using computeCurrent's formula, rather than at the current one.
                if ((x = checkAndUpdateScaleBoundaries()) != -1) {
                    double current = convertToScale(x + getIndicatorPosition()
                            - currentScale.getStartScale() + currentScale.getMinScale()
                            * currentScale.getScaleDistance());
                    notifyChange(current);
                } else {
                    // Inside the range, the reading under the indicator right now is the one
                    // reported.
                    double current = computeCurrent();
                    double conversion = convertToScale(current);
                    notifyChange(conversion);
                }
            }
        }
    }

    private void performSmoothScroll(int x) {
        // smoothScrollTo animates, and each step reaches onScrollChanged, which keeps the label in
        // step with the motion.
        thermostatScrollView.smoothScrollTo(x, 0);
    }
}
