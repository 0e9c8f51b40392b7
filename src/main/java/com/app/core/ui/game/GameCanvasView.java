/*
 * Wraps a MIDP GameCanvas so that its key, pointer, resize and visibility callbacks are forwarded
 * to matching static handlers on GameController, along with the controller given at construction.
 * The canvas holds no game logic of its own; apart from forwarding, it only caches its off-screen
 * Graphics.
 */
package com.app.core.ui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasView extends GameCanvas {
    /**
     * Off-screen graphics context; null until the first getGraphics call.
     */
    private Graphics graphics;
    private GameController controller;
    
    GameCanvasView(GameController controller) {
        // Passing false keeps key events flowing, so keyPressed and keyReleased still fire and
        // reach the controller.
        super(false);
        this.controller = controller;
    }

    public final Graphics getGraphics() {
        // GameCanvas creates a new Graphics on each call, so caching it makes every caller share
        // one context, including its clip, colour and translation.
        if (graphics == null) {
            graphics = super.getGraphics();
        }
        return graphics;
    }

    protected final void keyPressed(final int keyCode) {
        GameController.handleKeyPressed(controller, keyCode);
    }

    protected final void keyReleased(final int keyCode) {
        GameController.handleKeyReleased(controller, keyCode);
    }

    protected final void pointerDragged(final int x, final int y) {
        GameController.handlePointerDragged(controller, x, y);
    }

    protected final void pointerPressed(final int x, final int y) {
        GameController.handlePointerPressed(controller, x, y);
    }

    protected final void pointerReleased(final int x, final int y) {
        GameController.handlePointerReleased(controller, x, y);
    }

    protected final void sizeChanged(final int w, final int h) {
        GameController.handleSizeChanged(controller, w, h);
    }
    
    protected final void hideNotify(){
    	GameController.handleHideNotify(controller);
    }
    
    protected final void showNotify(){
    	GameController.handleShowNotify(controller);
    }
}
