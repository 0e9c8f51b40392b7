package com.app.core.ui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasView extends GameCanvas {
    private Graphics graphics;
    private GameController controller;
    
    GameCanvasView(GameController controller) {
        super(false);
        this.controller = controller;
    }

    public final Graphics getGraphics() {
        if (graphics == null) {
            graphics = super.getGraphics();
        }
        return graphics;
    }

    protected final void keyPressed(final int n) {
        GameController.handleKeyPressed(controller, n);
    }

    protected final void keyReleased(final int n) {
        GameController.handleKeyReleased(controller, n);
    }

    protected final void pointerDragged(final int n, final int n2) {
        GameController.handlePointerDragged(controller, n, n2);
    }

    protected final void pointerPressed(final int n, final int n2) {
        GameController.handlePointerPressed(controller, n, n2);
    }

    protected final void pointerReleased(final int n, final int n2) {
        GameController.handlePointerReleased(controller, n, n2);
    }

    protected final void sizeChanged(final int n, final int n2) {
        GameController.handleSizeChanged(controller, n, n2);
    }
    
    protected final void hideNotify(){
    	GameController.handleHideNotify(controller);
    }
    
    protected final void showNotify(){
    	GameController.handleShowNotify(controller);
    }
}
