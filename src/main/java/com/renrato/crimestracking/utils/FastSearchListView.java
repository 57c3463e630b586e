package com.renrato.crimestracking.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class FastSearchListView extends ExpandableListView {
    @SuppressWarnings("FieldCanBeLocal")
    private Context ctx;
    private int indexSize;
    private String[] sections;
    private float sx;
    private float scaledWidth;
    /**
     * Index bar width in dp. Doubled, it is also the pixel size of the large selected letter.
     */
    private static int indWidth = 20;
    private Handler listHandler;
    private boolean showLetter = true;
    @SuppressWarnings({"CharsetObjectCanBeUsed", "StringOperationCanBeSimplified"})
    private String defaultLetters = "abcdefghilmnopqrstuvz";
    private String section;

    public FastSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;

        // read the alphabet
        sections = new String[defaultLetters.length()];
        for (int i = 0; i < defaultLetters.length(); i++) {
            sections[i] = "" + defaultLetters.charAt(i);
        }
    }

    public FastSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;

        // read the alphabet
        sections = new String[defaultLetters.length()];
        for (int i = 0; i < defaultLetters.length(); i++) {
            sections[i] = "" + defaultLetters.charAt(i);
        }
    }

    public FastSearchListView(Context context, String txt) {
        super(context);
        ctx = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bar width in pixels is 20dp times density, e.g. 20 * 3.0 = 60px on a density-3 screen.
        // sx is the bar's left edge.
        scaledWidth = indWidth * getSizeInPixel(ctx);
        sx = this.getWidth() - this.getPaddingRight() - scaledWidth;

        // draw background
        Paint background = new Paint();
        background.setColor(Color.WHITE);
        background.setAlpha(100);
        canvas.drawRect(
                sx,
                this.getPaddingTop(),
                sx + scaledWidth,
                this.getHeight() - this.getPaddingBottom(),
                background);

        // calculate region
        this.indexSize = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / sections.length;

        // draw sections
        Paint sectionPaint = new Paint();
        sectionPaint.setColor(Color.DKGRAY);
        // Letters are half the bar width, e.g. 30px for a 60px bar.
        sectionPaint.setTextSize(scaledWidth / 2);

        // Each letter sits at the bottom of its slot. With 1050px of height, no padding and 21
        // letters, slots are 50px and letter i is drawn at y = 50 * (i + 1).
        for (int i = 0; i < sections.length; i++) {
            String letter = sections[i].toUpperCase();
            canvas.drawText(letter, sx
                            + sectionPaint.getTextSize() / 2,
                    this.getPaddingTop() + (indexSize * (i + 1)),
                    sectionPaint);
        }

        // and draw the selected character if there is one
        if (showLetter & (section != null && !section.equals(""))) {
            // The selected letter is drawn at the centre of the view, at a fixed 40px that is not
            // scaled by density.
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.DKGRAY);

            rectPaint.setTextSize(indWidth * 2);
            canvas.drawText(
                    section.toUpperCase(),
                    this.getWidth() / 2,
                    this.getHeight() / 2,
                    rectPaint);
        }
    }

    private static float getSizeInPixel(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // getSections returns Object[], so this cast needs the adapter to return an actual
        // String[] instance.
        if (adapter instanceof SectionIndexer) {
            sections = (String[]) ((SectionIndexer) adapter).getSections();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // if the touch event x is less than the left side of the sections, then
        //		this touch does't intend to touch the sections
        float x = event.getX();

        // Down, move and up touches left of sx go to normal list handling. Every other path
        // returns true and consumes the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // determine the section index
                if (x < sx) {
                    return super.onTouchEvent(event);
                }
                // Slot index from the touch height, e.g. y = 175 with no padding and 50px slots
                // gives 3. The expandable adapter must implement SectionIndexer or the cast below
                // throws.
                int sectionIndex = (int) Math.floor((event.getY() - this.getPaddingTop()) / indexSize);
                // keep the index inside the section bar
                sectionIndex = Math.max(0, Math.min(sectionIndex, sections.length - 1));
                section = sections[sectionIndex];
                showLetter = true;

                // move list to the top of the current selected section
                //noinspection ConstantConditions
                setSelection(((SectionIndexer) getExpandableListAdapter()).getPositionForSection(sectionIndex));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // exit if we are outside of the sections
                if (x < sx) {
                    return super.onTouchEvent(event);
                }

                int sectionIndex = (int) Math.floor((event.getY() - this.getPaddingTop()) / indexSize);
                // keep the index inside the section bar
                sectionIndex = Math.max(0, Math.min(sectionIndex, sections.length - 1));
                section = sections[sectionIndex];

                // move the list in the correct position
                //noinspection ConstantConditions
                setSelection(((SectionIndexer) getExpandableListAdapter()).getPositionForSection(sectionIndex));
                break;
            }
            case MotionEvent.ACTION_UP:
                // clear the highlighted letter 30 seconds after the touch ends
                this.listHandler = new ListHandler();
                this.listHandler.sendEmptyMessageDelayed(0, 30000);
                if (x < sx) {
                    return super.onTouchEvent(event);
                }
                break;
        }
        return true;
    }

    // receives the delayed message sent when a touch ends
    // and hides the displayed search letter
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // clear the selected search letter
            showLetter = false;
            // Redraw so onDraw skips the large letter now that showLetter is false.
            invalidate();
        }
    }
}
