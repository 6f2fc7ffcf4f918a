/*
 * Shows a subtraction puzzle with one missing operand, which the user fills in by tapping a digit
 * before pressing Submit. A correct answer calls the callback and closes the dialog; a wrong one
 * shows an error and draws a new puzzle. generateProblem resets the stored answer, the expected
 * answer and answerLabel, which the digit buttons later update.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KButton.KButtonListener;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class NumberPadDialog extends PopupMessage {

    private KTable problem;
    private KLabel answerLabel;
    /**
     * Always between 1 and 7, because it is the smaller of two distinct numbers from 1 to 8.
     */
    private int correctAnswer;
    /**
     * Holds the last digit tapped, or -1 after each new problem, so submitting without tapping
     * never matches.
     */
    private int userAnswer;

    public NumberPadDialog(final NumberPadDialogCallback callback) {
        super("Adults only");


        Table t = getContentTable();
        t.add(new KLabel("To be safe, please solve the problem.", "body", Color.BLACK)).pad(ResolutionResolver.getProportionalX(10));
        t.row();
        problem = new KTable();
        t.add(problem).pad(ResolutionResolver.getProportionalX(10));
        t.row();
        KTable pad = new KTable();
        // Digits 1 to 9, with a row break after 3 and after 6, give a 3 by 3 grid; there is no 0
        // button, and none is needed.
        for(int i = 1; i < 10; i++){
            pad.add(getNumberButton(i)).size(ResolutionResolver.getProportionalX(60)).pad(ResolutionResolver.getProportionalX(10));
            if(i == 3 || i == 6){
                pad.row();
            }
        }
        t.add(pad);
        t.row().pad(ResolutionResolver.getProportionalX(10));
        t.add(new KTextButton("Submit", "orange", new KButtonListener() {
            @Override
            public void performAction() {
                // Only the last digit tapped counts; each tap overwrites the one before.
                if(correctAnswer == userAnswer){
                    callback.onCorrect();
                    hide();
                } else {
                    new OKDialog("", "Wrong answer.\nPlease try again.").show();
                    // A wrong answer replaces the puzzle, so retrying the same problem is not
                    // possible.
                    generateProblem();
                }
            }
        }));

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "OnboardBack"), new KButtonListener() {
            @Override
            public void performAction() {
                hide();

            }
        });
        back.setPropPosition(5, 8);
        getTitleTable().addActor(back);


        generateProblem();
    }

    private Actor getNumberButton(final int i) {
        return new KTextButton(i + "", "number", new KButtonListener() {
            @Override
            public void performAction() {
                // Updates answerLabel in place, and generateProblem creates a new label, so the
                // digit buttons never hold a stale reference.
                userAnswer = i;
                answerLabel.setText(i + "");
            }
        });
    }

    @Override
    public float getPrefWidth() {
        return ResolutionResolver.getProportionalX(500);
    }

    @Override
    public float getPrefHeight() {
        return ResolutionResolver.getProportionalY(600);
    }

    private int[] getOperation(){
        // Each number is drawn uniformly from 1 to 8.
        int num1 = (int) (Math.random() * 8) + 1;
        int num2 = (int) (Math.random() * 8) + 1;
        int[] operation;
        // Equal numbers are redrawn recursively, because they would make the blank equal to the
        // minuend with a zero result.
        if(num1 == num2){
            operation = getOperation();
        } else {
            if(num1 < num2){
                int aux = num1;
                num1 = num2;
                num2 = aux;
            }
            // After the swap num1 is larger, so res is always negative; generateProblem takes its
            // absolute value.
            int res = num2-num1;
            operation = new int[]{num1, num2, res};
        }
        return operation;
    }

    private void generateProblem(){
        problem.clear();
        int[] nums = getOperation();
        int num1 = nums[0];
        int num2 = nums[1];
        // For example, num1 7 and num2 3 give res -4, displayed as 7 - ? = 4, with 3 as the
        // correct answer.
        int res = Math.abs(nums[2]);

        userAnswer = -1;
        correctAnswer = num2;

        problem.add(new KLabel(num1+"", "h2-font", Color.BLACK)).pad(ResolutionResolver.getProportionalX(5));
        problem.add(new KLabel("-", "h2-font", Color.BLACK)).pad(ResolutionResolver.getProportionalX(5));
        answerLabel = new KLabel("?", "h2-font", Color.BLACK);
        problem.add(answerLabel).pad(ResolutionResolver.getProportionalX(5));
        problem.add(new KLabel("=", "h2-font", Color.BLACK)).pad(ResolutionResolver.getProportionalX(5));
        problem.add(new KLabel(res+"", "h2-font", Color.BLACK)).pad(ResolutionResolver.getProportionalX(5));
    }

    public interface NumberPadDialogCallback{
        void onCorrect();
    }
}
