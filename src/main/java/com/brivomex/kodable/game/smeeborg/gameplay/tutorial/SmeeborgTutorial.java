/*
 * Builds scripted tutorial walkthroughs for the maze screen's coding controls. Each public method
 * gets the command palette, the command bins and, in most cases, the play button through the
 * controller. It then clears the shared step list, fills it with numbered SmeeborgStep objects and
 * calls perform on step 0 only. Steps alternate between a palette item, usually with a sound path
 * and two hint positions, and the bin it should go into. Every step receives the same list and its
 * own index.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandPalette;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.ResolutionResolver;

import java.util.ArrayList;

public class SmeeborgTutorial {
    /**
     * Every step built here gets a reference to this same list. Each script clears it first, so it
     * holds only the most recently built script.
     */
    ArrayList<SmeeborgStep> steps = new ArrayList<SmeeborgStep>();
    private final SmeeborgGameController controller;

    public SmeeborgTutorial(SmeeborgGameController controller) {
        this.controller =controller;
    }

    /**
     * Seven-step script: the right arrow into bin 0, the down arrow into bin 1, the right arrow
     * into bin 2, then play. It needs at least three command bins.
     */
    public void sequences(){
        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        CommandBin[] cbns = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer().getCommandBins();
        KButton btn =controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().getPlay();

        // Horizontal pitch from one bin to the next is a bin's width plus a 10-unit gap, scaled by
        // ResolutionResolver. Bin hints start at 5 units, so the hint for bin n sits at 5 units
        // plus n pitches.
        float binWidth = cbns[0].getWidth()+ ResolutionResolver.getProportionalX(10);
        float binOffsetX = ResolutionResolver.getProportionalX(5);
        float binY = ResolutionResolver.getProportionalY(650);

        // The arrow hint starts at palette position (720, 700) in design units. The down arrow's
        // hint is shifted right by two 70-unit arrow widths, and the X is moved out and back
        // between steps.
        float arrowWidth = ResolutionResolver.getProportionalX(70);
        float arrowOffsetX = ResolutionResolver.getProportionalX(720);
        float arrowOffsetY = ResolutionResolver.getProportionalY(700);
        // Without this, the list would keep the previous script's steps and get(0) below would
        // perform that script's first step.
        steps.clear();

        steps.add(new SmeeborgStep(controller, steps, 0, cp.getRightArrow(), "sounds/tutorials/tut1step1.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        // Moves the hints on to the down arrow and the second bin for step 2.
        arrowOffsetX+=2*arrowWidth;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 1,  cbns[0]));
        steps.add(new SmeeborgStep(controller, steps, 2, cp.getDownArrow() , "sounds/tutorials/tut1step2.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        // Returns to the right arrow's column, while the bin hint still advances to bin 2 for step
        // 4.
        arrowOffsetX-=2*arrowWidth;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 3,  cbns[1]));
        steps.add(new SmeeborgStep(controller, steps, 4, cp.getRightArrow() , "sounds/tutorials/tut1step3.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        steps.add(new SmeeborgStep(controller, steps, 5,  cbns[2]));
        steps.add(new SmeeborgStep(controller, steps,  6 , btn , "sounds/tutorials/tut1step4.mp3"));

        // Only the first step is started here; nothing in this class calls perform on later steps.
        steps.get(0).perform();
    }

    /**
     * Nine-step script that adds the purple item: the right arrow into bin 0, the down arrow into
     * bin 1, purple also into bin 1, the right arrow into bin 2, then play.
     */
    public void conditions(){
        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        CommandBin[] cbns = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer().getCommandBins();
        KButton btn =controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().getPlay();

        float binWidth = cbns[0].getWidth()+ ResolutionResolver.getProportionalX(10);
        float binOffsetX = ResolutionResolver.getProportionalX(5);
        float binY = ResolutionResolver.getProportionalY(650);

        float arrowWidth = ResolutionResolver.getProportionalX(70);
        float arrowHeight = ResolutionResolver.getProportionalY(70);
        float arrowOffsetX = ResolutionResolver.getProportionalX(720);
        float arrowOffsetY = ResolutionResolver.getProportionalY(700);
        steps.clear();

        steps.add(new SmeeborgStep(controller, steps,  0 , cp.getRightArrow() , "sounds/tutorials/tut2step1.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        arrowOffsetX+=2*arrowWidth;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 1,  cbns[0]));
        steps.add(new SmeeborgStep(controller, steps,  2 , cp.getDownArrow() , "sounds/tutorials/tut2step2.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        arrowOffsetX-=2*arrowWidth;
        // The purple hint sits one 70-unit arrow height below the right arrow, in the same column.
        arrowOffsetY-=arrowHeight;
        steps.add(new SmeeborgStep(controller, steps,  3 ,cbns[1]  ));
        // binOffsetX is not advanced before this hint because purple goes into the same bin as the
        // down arrow, cbns[1], at step 5.
        steps.add(new SmeeborgStep(controller, steps,  4 , cp.getPurple() , "sounds/tutorials/tut2step3.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        // Restores the arrow row and moves the bin hint on to bin 2 for the last arrow.
        arrowOffsetY+=arrowHeight;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 5,  cbns[1]));
        steps.add(new SmeeborgStep(controller, steps,  6 , cp.getRightArrow() , "sounds/tutorials/tut2step4.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        steps.add(new SmeeborgStep(controller, steps, 7,  cbns[2] ));
        steps.add(new SmeeborgStep(controller, steps, 8 , btn , "sounds/tutorials/tut2step5.mp3"));

        steps.get(0).perform();
    }


    /**
     * Five-step script using bins 5 and 6, so the bin array needs at least seven entries. No step
     * gets hint positions, and only steps 0 and 4 get a sound path.
     */
    public void bugs(){
        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        CommandBin[] cbns = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer().getCommandBins();
        KButton btn =controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().getPlay();
        steps.clear();
        steps.add(new SmeeborgStep(controller, steps,  0, cp.getDownArrow() , "sounds/tutorials/tut5step1.mp3"));
        steps.add(new SmeeborgStep(controller, steps,  1, cbns[5] ));
        steps.add(new SmeeborgStep(controller, steps,  2, cp.getRightArrow() ));
        steps.add(new SmeeborgStep(controller, steps,  3, cbns[6] ));
        steps.add(new SmeeborgStep(controller, steps,  4, btn, "sounds/tutorials/tut5step2.mp3" ));

        steps.get(0).perform();
    }

    /**
     * Four-step script with no play step: the right arrow into bin 0, then the looper into bin 1.
     */
    public void loops(){

        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        CommandBin[] cbns = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer().getCommandBins();

        float binWidth = cbns[0].getWidth()+ ResolutionResolver.getProportionalX(10);
        float binOffsetX = ResolutionResolver.getProportionalX(5);
        float binY = ResolutionResolver.getProportionalY(650);

        float arrowHeight = ResolutionResolver.getProportionalY(70);
        float arrowOffsetX = ResolutionResolver.getProportionalX(720);
        float arrowOffsetY = ResolutionResolver.getProportionalY(700);
        steps.clear();

        steps.add(new SmeeborgStep(controller, steps,  0, cp.getRightArrow() , "sounds/tutorials/tut3step1.mp3",  new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        // The looper hint is one arrow height below the right arrow, in the same column.
        arrowOffsetY-=arrowHeight;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 1, cbns[0] ));
        steps.add(new SmeeborgStep(controller, steps, 2, cp.getLooper() , "sounds/tutorials/tut3step2.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binY)));
        steps.add(new SmeeborgStep(controller, steps,  3, cbns[1] ));

        steps.get(0).perform();
    }


    /**
     * Thirteen-step script. The function item goes into main bin 0, then right, down and right
     * arrows go into function bins 0 to 2. A down arrow goes into main bin 1, the function item
     * again into main bin 2, then play. Each bin array needs at least three entries.
     */
    public void functions(){
        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        CommandBin[] cbns = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer().getCommandBins();

        KButton btn =controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().getPlay();

        CommandBin[] fcbns = cp.getFunctionCommandBins().getCommandBins();

        float binWidth = cbns[0].getWidth()+ ResolutionResolver.getProportionalX(10);
        float binOffsetX = ResolutionResolver.getProportionalX(5);
        float binOffsetY = ResolutionResolver.getProportionalY(650);
        float functionBinX = ResolutionResolver.getProportionalX(680);

        float arrowWidth = ResolutionResolver.getProportionalX(70);
        float arrowHeight = ResolutionResolver.getProportionalY(80);
        float arrowOffsetX = ResolutionResolver.getProportionalX(720);
        float arrowOffsetY = ResolutionResolver.getProportionalY(700);
        steps.clear();

        // The function item's hint sits one 80-unit arrow height below the right arrow, and step
        // 10 reuses this same spot.
        arrowOffsetY-=arrowHeight;
        steps.add(new SmeeborgStep(controller, steps,  0, cp.getFunction() , "sounds/tutorials/tut4step1.mp3",  new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binOffsetY)));

        // The next hints point into the function's own command bins
        arrowOffsetY+=arrowHeight;
        binOffsetX = functionBinX;
        // The function bin row starts at X 680 units, and its Y is 110 units less than the main
        // row's 650.
        binOffsetY -= ResolutionResolver.getProportionalY(110);
        steps.add(new SmeeborgStep(controller, steps, 1, cbns[0] ));


        steps.add(new SmeeborgStep(controller, steps, 2, cp.getRightArrow() , "sounds/tutorials/tut4step2.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binOffsetY)));
        arrowOffsetX+=2*arrowWidth;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps,  3, fcbns[0] ));

        steps.add(new SmeeborgStep(controller, steps, 4, cp.getDownArrow() , "sounds/tutorials/tut4step3.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binOffsetY)));
        arrowOffsetX-=2*arrowWidth;
        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 5, fcbns[1] ));

        steps.add(new SmeeborgStep(controller, steps,  6, cp.getRightArrow() , "sounds/tutorials/tut4step4.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binOffsetY)));
        arrowOffsetX+=2*arrowWidth;

        // Switches back to the main bins: the X of bin 1 (one pitch plus the 5-unit start) and a Y
        // of 640 units instead of the 650 used earlier.
        binOffsetX = binWidth+ResolutionResolver.getProportionalX(5);
        binOffsetY = ResolutionResolver.getProportionalY(640);
        steps.add(new SmeeborgStep(controller, steps, 7, fcbns[2] ));

        steps.add(new SmeeborgStep(controller, steps,  8, cp.getDownArrow() , "sounds/tutorials/tut4step5.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binOffsetY)));
        // Puts the arrow back on the function item's step 0 spot. binOffsetX below then advances
        // to bin 2 for step 10.
        arrowOffsetX-=2*arrowWidth;
        arrowOffsetY-=arrowHeight;

        binOffsetX+=binWidth;
        steps.add(new SmeeborgStep(controller, steps, 9, cbns[1] ));

        steps.add(new SmeeborgStep(controller, steps, 10, cp.getFunction() , "sounds/tutorials/tut4step6.mp3", new Vector2(arrowOffsetX,arrowOffsetY), new Vector2(binOffsetX, binOffsetY)));
        steps.add(new SmeeborgStep(controller, steps, 11, cbns[2] ));
        steps.add(new SmeeborgStep(controller,  steps, 12 , btn , "sounds/tutorials/tut4step7.mp3"));

        steps.get(0).perform();


    }

}
