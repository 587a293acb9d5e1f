/*
 * Animates the strokes of one kanji on a custom view. initData looks up the kanji's range of
 * stroke path strings and parses each one into an Android Path, scaled from a 109-unit grid to the
 * view width. It paints all strokes in grey, plus a framed cross guide, onto a background bitmap
 * that is then copied to the visible bitmap. initElements picks which stroke indexes to animate:
 * every stroke, or only those listed for one element of the kanji. startTimer then traces those
 * strokes one by one, drawing short line segments in the paint colour onto the bitmap that onDraw
 * shows; every step waits for onSizeChanged, which creates the bitmaps.
 */
package vn.evvorio.kanjidictionary.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vn.evvorio.kanjidictionary.Global;
import vn.evvorio.kanjidictionary.data.KanjiElementDict;
import vn.evvorio.kanjidictionary.data.KanjiPathIndex;

public class DrawingPad extends View {
    private Path drawPath;
    private Paint drawPaint, bgrPaint, framePaint;
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    private Paint canvasPaint;

    private Canvas bgrCanvas;
    private Bitmap bgrBitmap;

    /**
     * Both flags are set together by onSizeChanged; initData, initElements and startTimer re-post
     * themselves every 100 ms until they are true, because the bitmaps and canvases exist only
     * after that.
     */
    private boolean isInitCompleted = false;
    private boolean initDataCompleted = false;
    private boolean isDrawnCompleted = false;
    private int currentKanjiIndex = 0;
    /**
     * Chosen element of the kanji, counted from 0; 0 means animate every stroke, and initElements
     * resets any value above the element count minus one to 0.
     */
    public int elementindex = 0;
    public int elementCount = 1;
    /**
     * Bounds of the kanji's element range as read from KanjiElementDict; elementCount is en - st +
     * 1.
     */
    public int elmentindex_st = 0;
    public int elmentindex_en = 0;

    private int paintColor = 0xFFFF4500;
    private int bgrColor   = 0xFFD0D0D0;

    private Timer timer;

    PathMeasure measure;
    /**
     * Output buffers for PathMeasure.getPosTan, allocated in onSizeChanged.
     */
    float[] pos;
    float[] tan;
    /**
     * -1 marks that the current stroke has no previous point yet, so its first sample is recorded
     * but no line is drawn.
     */
    float oldx = -1.0f, oldy = -1.0f;
    float speed, distance;

    /**
     * Created on the thread that constructs the view, so timer ticks posted to it draw on that
     * thread rather than on the Timer thread.
     */
    final Handler handler = new Handler();
    TimerTask timerTask;

    /**
     * Indexes into pathMeasures in animation order; pathindex walks this list.
     */
    ArrayList<Integer> strokeList = new ArrayList<>();
    /**
     * Pixels per unit of the 109-unit stroke grid.
     */
    float scalerate = 1.0f;
    ArrayList<PathMeasure> pathMeasures = new ArrayList<>();

    /**
     * Position in strokeList of the stroke being traced; it becomes -1 once the last stroke is
     * done.
     */
    public int pathindex = 0;
    int pathcount = 0;
    /**
     * False until the tick that loads the stroke at pathindex into measure, speed and distance.
     */
    boolean pathinit = false;

    public DrawingPad(Context context, AttributeSet attrs){
        super(context, attrs);
        setupDrawing();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero size would make Bitmap.createBitmap throw, so a 200 x 200 bitmap is used instead.
        if (w==0 || h == 0){
            w = 200;
            h = 200;
        }

        // Stroke data lives on a 109 x 109 grid; with w = 545, scalerate is 5.0, so a point at
        // 54.5 lands at 272.5 pixels. Only the width is used, so the height does not affect
        // scaling.
        scalerate = 1.0f*w/109.0f;
        Global.share().scalerate = scalerate;

        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bgrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        pos = new float[2];
        tan = new float[2];

        // Releases the waiting initData, initElements and startTimer calls.
        isInitCompleted = true;
        initDataCompleted = true;

        bgrCanvas = new Canvas(bgrBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // All strokes are drawn off-screen into canvasBitmap; this only copies it, so changes
        // appear after invalidate.
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
    }

    private void setupDrawing(){
        canvasPaint = new Paint(Paint.DITHER_FLAG);

        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        // scalerate is still 1.0 here, giving widths 5 and 8; initData sets them again once the
        // size is known.
        drawPaint.setStrokeWidth(5.0f*scalerate);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        bgrPaint = new Paint(Paint.DITHER_FLAG);
        bgrPaint.setColor(bgrColor);
        bgrPaint.setAntiAlias(true);
        bgrPaint.setStrokeWidth(5.0f*scalerate+3.0f);
        bgrPaint.setStyle(Paint.Style.STROKE);
        bgrPaint.setStrokeJoin(Paint.Join.ROUND);
        bgrPaint.setStrokeCap(Paint.Cap.ROUND);

        framePaint = new Paint(Paint.DITHER_FLAG);
        framePaint.setColor(bgrColor);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(2);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Rebuilds the strokes for the kanji at kanjiindex and redraws the guide; it does not start
     * the animation, which startTimer does.
     */
    public void initData(final int kanjiindex){
        if (!isInitCompleted){
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData(kanjiindex);
                }
            }, 100);
            return;
        }

        // Stops any running animation first, because the timer reads pathMeasures and strokeList,
        // which are rebuilt below.
        stoptimertask();
        Global.share().resetBgrPathLists();
        pathMeasures.clear();

        currentKanjiIndex = kanjiindex;

        // KanjiPathIndex.data holds two entries per kanji: the first and last indexes into
        // mKanjiPath, inclusive. For example, 12 and 15 give pathcount 4.
        int st = Integer.parseInt(KanjiPathIndex.data[kanjiindex*2]);
        int en = Integer.parseInt(KanjiPathIndex.data[kanjiindex*2+1]);

        pathcount = en - st + 1;

        for (int i=st; i<=en; i++) {
            String pathStr = Global.share().mKanjiPath.get(i);
            String[] points = pathStr.split(",");

            // Stroke commands: M = moveTo, c/C = cubic (relative/absolute), s/S = quad (relative/absolute)
            Path path = new Path();
            int index = 0;
            // Each pass applies at most one of each command, in the order M, c, C, s, S. A pass
            // that matches none makes initData return at once, with no element list, frame or
            // redraw for this call. The loop stops when at most one token remains: for
            // M,10,20,c,1,2,3,4,5,6 the index goes 0, 3, 10, and 10 >= 9 ends it.
            while (true) {
                boolean isValid = false;

                if (index < points.length && points[index].compareTo("M") == 0) {
                    path.moveTo(Float.parseFloat(points[index + 1]), Float.parseFloat(points[index + 2]));
                    index += 3;
                    isValid = true;
                }

                if (index < points.length && points[index].compareTo("c") == 0) {
                    path.rCubicTo(
                            Float.parseFloat(points[index + 1]), Float.parseFloat(points[index + 2]),
                            Float.parseFloat(points[index + 3]), Float.parseFloat(points[index + 4]),
                            Float.parseFloat(points[index + 5]), Float.parseFloat(points[index + 6])
                    );
                    index += 7;
                    isValid = true;
                }

                if (index < points.length && points[index].compareTo("C") == 0) {
                    path.cubicTo(
                            Float.parseFloat(points[index + 1]), Float.parseFloat(points[index + 2]),
                            Float.parseFloat(points[index + 3]), Float.parseFloat(points[index + 4]),
                            Float.parseFloat(points[index + 5]), Float.parseFloat(points[index + 6])
                    );
                    index += 7;
                    isValid = true;
                }

                if (index < points.length && points[index].compareTo("s") == 0) {
                    path.rQuadTo(
                            Float.parseFloat(points[index + 1]), Float.parseFloat(points[index + 2]),
                            Float.parseFloat(points[index + 3]), Float.parseFloat(points[index + 4])
                    );
                    index += 5;
                    isValid = true;
                }

                if (index < points.length && points[index].compareTo("S") == 0) {
                    path.quadTo(
                            Float.parseFloat(points[index + 1]), Float.parseFloat(points[index + 2]),
                            Float.parseFloat(points[index + 3]), Float.parseFloat(points[index + 4])
                    );
                    index += 5;
                    isValid = true;
                }

                if (!isValid)
                    return;
                if (index >= points.length - 1)
                    break;
            }

            // Scales from the 109-unit grid to pixels; this must happen before PathMeasure is
            // built so that lengths and positions are in pixels.
            Matrix matrix = new Matrix();
            matrix.postScale(scalerate, scalerate);
            path.transform(matrix);

            PathMeasure measure = new PathMeasure(path, false);

            // bgrPathLists index i and pathMeasures index i are the same stroke, which the indexes
            // in strokeList rely on.
            Global.share().bgrPathLists.add(path);
            pathMeasures.add(measure);
        }

        initElements();


        Path framePath = new Path();
        // Border of the grid with a centre cross at 54.5, scaled the same way and added last, so
        // the drawing loop below can treat the final entry as the frame.
        framePath.addRect(1, 1, 108, 108, Path.Direction.CCW);
        framePath.moveTo(1, 54.5f);
        framePath.lineTo(108, 54.5f);
        framePath.moveTo(54.5f, 1);
        framePath.lineTo(54.5f, 108);

        Matrix matrix = new Matrix();
        matrix.postScale(scalerate, scalerate);
        framePath.transform(matrix);

        Global.share().bgrPathLists.add(framePath);

        // Rewinds the animation so that a later startTimer traces from the first stroke.
        pathindex = 0;
        pathinit = false;

        drawCanvas.drawColor(Color.WHITE);
        bgrCanvas.drawColor(Color.WHITE);

        // Reapplies the widths now that scalerate matches the view.
        drawPaint.setStrokeWidth(5.0f*scalerate);
        bgrPaint.setStrokeWidth(5.0f*scalerate+3.0f);

        // Every entry but the last is a stroke, drawn wider and in grey as the guide; the last
        // entry is the frame.
        for (int i=0; i<Global.share().bgrPathLists.size()-1; i++)
            bgrCanvas.drawPath(Global.share().bgrPathLists.get(i), bgrPaint);

        bgrCanvas.drawPath(Global.share().bgrPathLists.get(Global.share().bgrPathLists.size()-1), framePaint);
        // Copies the guide into the visible bitmap; animated strokes are drawn on top of it.
        drawCanvas.drawBitmap(bgrBitmap, 0, 0, canvasPaint);

        isDrawnCompleted = true;
    }

    /**
     * Fills strokeList for the current kanji and elementindex; initData calls it after building
     * pathMeasures, whose size the whole-kanji case uses.
     */
    public void initElements()
    {
        if (!initDataCompleted){
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initElements();
                }
            }, 100);
            return;
        }

        // Falls back to kanji 0 when the index runs past mKanjiElement.
        if (currentKanjiIndex*2+1 >= Global.share().mKanjiElement.size()){
            currentKanjiIndex = 0;
        }

        elmentindex_st = Integer.parseInt(KanjiElementDict.data[currentKanjiIndex*2]);
        elmentindex_en = Integer.parseInt(KanjiElementDict.data[currentKanjiIndex*2+1]);
        elementCount = elmentindex_en - elmentindex_st + 1;

        strokeList.clear();

        // elementindex counts from 0 to elementCount - 1; with st = 30 and en = 33, any value
        // above 3 becomes 0.
        if (elementindex > elmentindex_en - elmentindex_st)
            elementindex = 0;

        // 0 selects the whole kanji: strokeList becomes 0, 1, ..., n - 1, because each add uses
        // the current size.
        if (elementindex == 0){
            for (int i = 0; i<pathMeasures.size(); i++)
                strokeList.add(strokeList.size());
        }
        else {
            // mKanjiElement keeps four entries per element, and the fourth, at offset 3, is a
            // semicolon list of stroke indexes; with st = 10 and elementindex 2 it reads entry 51.
            // Past the end, both reset to 0 and entry 3 is read.
            if ((elmentindex_st + elementindex)*4+3 >= Global.share().mKanjiElement.size()){
                elmentindex_st = 0;
                elementindex = 0;
            }

            String[] ele = Global.share().mKanjiElement.get((elmentindex_st + elementindex)*4+3).split(";");

            for (int e = 0; e<ele.length; e++){
                // Blank pieces, such as those from a leading or doubled semicolon, are skipped so
                // that parseInt does not throw.
                if (ele[e].trim().length()==0)
                    continue;

                strokeList.add(Integer.parseInt(ele[e]));
            }
        }
    }

    /**
     * Changes the element and rebuilds strokeList at once; it does not rewind pathindex or restart
     * the timer.
     */
    public void setElementindex(int elementindex) {
        this.elementindex = elementindex;
        initElements();
    }

    public void startTimer(){
        if (!isInitCompleted){
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTimer();
                }
            }, 100);
            return;
        }

        // A cancelled java.util.Timer cannot be rescheduled, so each start creates a new one.
        stoptimertask();

        timer = new Timer();
        initializeTimerTask();
        // First tick after 100 ms, then one every 10 ms.
        timer.schedule(timerTask,100, 10);
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // Nulling the timer lets later stops skip cancel.
            timer = null;
        }
    }

    /**
     * Builds the task that advances the animation one step per tick; each tick is posted to
     * handler, so canvas drawing and invalidate run on that handler's thread.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (pathindex == -1)
                            return;

                        if (!pathinit){
                            // An empty strokeList leaves the timer running but idle.
                            if (pathindex >= strokeList.size())
                                return;

                            measure = pathMeasures.get(strokeList.get(pathindex));
                            // Each stroke takes 50 steps whatever its length, so at 10 ms per tick
                            // one stroke takes about half a second; a 200-pixel stroke moves 4
                            // pixels per tick.
                            speed = measure.getLength() / 50.0f;
                            distance = 0;
                            oldx = -1;
                            oldy = -1;

                            pathinit = true;
                        }

                        if (distance < measure.getLength()) {

                            measure.getPosTan(distance, pos, tan);
                            distance += speed;

                            if (oldx != -1 && oldy != -1){

                                // Joins the previous sample to this one; the round caps hide the
                                // joins.
                                drawCanvas.drawLine(oldx, oldy, pos[0], pos[1], drawPaint);
                                invalidate();
                            }

                            oldx = pos[0];
                            oldy = pos[1];
                        } else {
                            // Moves on to the next stroke, which the next tick loads. After the
                            // last stroke, -1 stops further ticks from drawing and the timer is
                            // cancelled.
                            if (pathindex < strokeList.size()-1) {
                                pathindex++;
                                pathinit = false;
                            }
                            else{
                                pathindex = -1;
                                stoptimertask();
                            }
                        }
                    }
                });
            }
        };
    }
}
