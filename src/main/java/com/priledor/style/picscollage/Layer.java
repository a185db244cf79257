/*
 * Declares the contract for a layer: boolean state queries, counts and sizes, timing values, text
 * fields, a rectangle, an error and a status kind, and setters that return a Layer so calls can be
 * chained. Nested interfaces define a kind holder, attach, change and detach callbacks, a handler
 * that reports its parent and controls flush, pause, reset and resume, and a visitor.
 */
package com.priledor.style.picscollage;

public interface Layer {

    boolean isVisible();
    boolean isChecked();
    boolean isEnabled();
    boolean isReady();
    boolean isActive();
    boolean isTouched();
    boolean isAnimating();
    boolean isJoined();
    byte getFlags();
    int getCount();
    int getTotal();
    int getIndex();
    int getLevel();
    int getLineCount();
    int getType();
    int getPriority();
    int getWidth();
    long getElapsed();
    long getTimestamp();

    Layer setIndex(int i);

    Object getData();
    Layer setName(String name);
    Layer setPayload(Object o);
    Layer setRect(LayerRect r);
    String getTitle();
    String getLabel();
    String getDescription();
    String getMessage();
    LayerRect getRect();
    Throwable getError();

    LayerKind getStatus();

    interface LayerKind { int getKind(); }

    interface LayerListener {
        void onAttach();
        void onChange();
        void onDetach();
    }

    interface LayerHandler {
        Layer getParent();
        LayerInfo getInfo();
        Object getData();
        int getIndex();
        boolean isDirty();
        boolean isEmpty();
        boolean isLocked();
        boolean hasFlag(int mask);
        void flush();
        void pause();
        void reset();
        void resume();
    }

    interface LayerVisitor {
        void visit(Layer layer);
    }
}
