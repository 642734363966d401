// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bifan.txtreaderlib.interfaces.IPageChangeListener;
import com.bifan.txtreaderlib.interfaces.IPageEdgeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged plain-text reader: lays the loaded text out with a StaticLayout for the view's size,
 * splits it into pages of whole lines and draws one page at a time. A horizontal swipe or a tap
 * on the left / right third turns the page.
 */
public class TxtReaderView extends View {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TxtReaderContext readerContext = new TxtReaderContext();
    private final List<Integer> pageStartLines = new ArrayList<>();
    private final int touchSlop;

    private String text = "";
    private StaticLayout layout;
    private int backgroundColor = Color.WHITE;
    private int currentPage;
    private IPageChangeListener pageChangeListener;
    private IPageEdgeListener pageEdgeListener;

    private float downX;
    private float downY;

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Loads the text (null counts as empty), shows its first page and then calls listener.onSuccess(). */
    public void loadText(String text, LoadListenerAdapter listener) {
        this.text = text == null ? "" : text;
        currentPage = 0;
        readerContext.getPageData().setMidPage(0);
        relayout(0);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public TxtReaderContext getTxtReaderContext() {
        return readerContext;
    }

    /** Text size in pixels; the text is laid out again, keeping the reading position. */
    public void setTextSize(int textSizePx) {
        int offset = currentPageStartOffset();
        textPaint.setTextSize(textSizePx);
        relayout(offset);
    }

    public void setStyle(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setPageChangeListener(IPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnPageEdgeListener(IPageEdgeListener listener) {
        pageEdgeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout(currentPageStartOffset());
    }

    private int currentPageStartOffset() {
        if (layout == null || pageStartLines.isEmpty()) {
            return 0;
        }
        return layout.getLineStart(pageStartLines.get(currentPage));
    }

    /** Builds the layout and page breaks for the current size, then shows the page holding offset. */
    private void relayout(int offset) {
        pageStartLines.clear();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            layout = null;
            invalidate();
            return;
        }
        String shown = prepareText(text, TxtConfig.isShowSpecialChar(getContext()));
        layout = buildLayout(shown, width);
        int pageTop = layout.getLineTop(0);
        pageStartLines.add(0);
        for (int line = 1; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) - pageTop > height) {
                pageStartLines.add(line);
                pageTop = layout.getLineTop(line);
            }
        }
        int page = 0;
        int target = Math.min(offset, shown.length());
        for (int i = 0; i < pageStartLines.size(); i++) {
            if (layout.getLineStart(pageStartLines.get(i)) <= target) {
                page = i;
            }
        }
        currentPage = page;
        readerContext.getPageData().setMidPage(page);
        invalidate();
    }

    private static String prepareText(String raw, boolean showSpecialChars) {
        String normalized = raw.replace("\r\n", "\n").replace('\r', '\n');
        if (showSpecialChars) {
            return normalized;
        }
        StringBuilder sb = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            int type = Character.getType(c);
            boolean special = (type == Character.CONTROL && c != '\n' && c != '\t')
                    || type == Character.FORMAT || c == '\uFFFD';
            if (!special) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private StaticLayout buildLayout(String shown, int width) {
        if (Build.VERSION.SDK_INT >= 23) {
            return StaticLayout.Builder.obtain(shown, 0, shown.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0f, 1.3f)
                    .setIncludePad(false)
                    .build();
        }
        return new StaticLayout(shown, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (layout == null || pageStartLines.isEmpty()) {
            return;
        }
        int firstLine = pageStartLines.get(currentPage);
        int endLine = currentPage + 1 < pageStartLines.size()
                ? pageStartLines.get(currentPage + 1) : layout.getLineCount();
        int top = layout.getLineTop(firstLine);
        int bottom = layout.getLineTop(endLine);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() - top);
        canvas.clipRect(0, top, layout.getWidth(), bottom);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // In this stub a page turn only redraws the next or previous page with no
                    // animation, unlike TxtReader, which animates its page turns in a chosen
                    // style.
                    turnPage(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    if (event.getX() < getWidth() / 3f) {
                        turnPage(-1);
                    } else if (event.getX() > getWidth() * 2f / 3f) {
                        turnPage(1);
                    } else {
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves one page forward (+1) or back (-1) and tells the listeners. */
    private void turnPage(int delta) {
        int count = pageStartLines.size();
        if (count == 0) {
            return;
        }
        int target = currentPage + delta;
        if (target < 0 || target >= count) {
            notifyEdge(currentPage, count);
            return;
        }
        currentPage = target;
        readerContext.getPageData().setMidPage(target);
        invalidate();
        if (pageChangeListener != null) {
            float percent = layout.getText().length() == 0 ? 0f
                    : layout.getLineStart(pageStartLines.get(target)) / (float) layout.getText().length();
            pageChangeListener.onCurrentPage(percent);
        }
        notifyEdge(target, count);
    }

    private void notifyEdge(int page, int count) {
        if (pageEdgeListener == null) {
            return;
        }
        if (page == 0) {
            pageEdgeListener.onCurrentFirstPage();
        }
        if (page == count - 1) {
            pageEdgeListener.onCurrentLastPage();
        }
    }
}
