/*
 * Flattens the row of command bins into a first-in, first-out queue of direction messages that run
 * in order. Each plain direction becomes one message. A Looper is unrolled by repeating its two
 * nested bins getNumIterations times, and a Function is inlined from its three bins. A bin's own
 * conditional goes on its message, while a loop's or function's conditional overrides the one on
 * the first message it produces. Each message keeps a reference to the bin it came from.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.compiler;

import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Function;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Compiler {
    /**
     * Reused across calls: compile clears and returns this same instance, so a previously returned
     * queue changes on the next compile.
     */
    private Queue<DirectionMessage> queue = new LinkedList<DirectionMessage>();

    /**
     * Scratch list for one loop's unrolled messages, cleared for each Looper before it is filled.
     */
    private List<DirectionMessage> loopProvisionalList;

    public Compiler() {
        loopProvisionalList = new ArrayList<DirectionMessage>();
    }

    /**
     * Empty bins are skipped. Nested bins inside loops and functions are cast straight to
     * Direction, so they are expected to hold only Direction commands.
     */
    public Queue<DirectionMessage> compile(CommandBin commandBins[]) {
        queue.clear();

        for (CommandBin cb : commandBins) {
            if (cb.getCommand() != null) {
                if (cb.getCommand() instanceof Direction) {
                    Direction dir = (Direction) cb.getCommand();
                    DirectionMessage dm = new DirectionMessage(dir.getDirectionEnum(), cb);

                    if (cb.getConditional() != null) dm.conditional = cb.getConditional().getConditionalEnum();
                    queue.add(dm);
                } else {

                    if (cb.getCommand() instanceof Looper) {

                        Looper loop = (Looper) cb.getCommand();
                        // Assumes exactly two nested bins, as Looper.addToBin creates.
                        CommandBin[] loopCommandBins = loop.getCommandBins();

                        loopProvisionalList.clear();

                        // Example: 3 iterations with nested bins RIGHT and UP yield RIGHT, UP,
                        // RIGHT, UP, RIGHT, UP, and a loop conditional lands only on the first
                        // RIGHT. An empty nested bin just drops its message, and two empty bins
                        // yield nothing.
                        for (int i=0; i<loop.getNumIterations(); i++){
                            if (loopCommandBins[0].getCommand() != null) {
                                Direction dir = (Direction) loopCommandBins[0].getCommand();
                                DirectionMessage dm = new DirectionMessage(dir.getDirectionEnum(), loopCommandBins[0]);

                                if (loopCommandBins[0].getConditional() != null) dm.conditional = loopCommandBins[0].getConditional().getConditionalEnum();
                                loopProvisionalList.add(dm);
                            }
                            if (loopCommandBins[1].getCommand() != null) {
                                Direction dir = (Direction) loopCommandBins[1].getCommand();
                                DirectionMessage dm = new DirectionMessage(dir.getDirectionEnum(), loopCommandBins[1]);

                                if (loopCommandBins[1].getConditional() != null) dm.conditional = loopCommandBins[1].getConditional().getConditionalEnum();
                                loopProvisionalList.add(dm);
                            }

                            // The loop's own conditional goes on the first command of the unrolled list
                            if ((!loopProvisionalList.isEmpty()) && cb.getConditional() != null) loopProvisionalList.get(0).conditional = cb.getConditional().getConditionalEnum();
                        }

                        // Add list to queue (commandBins added to the DirectionMessage already)
                        queue.addAll(loopProvisionalList);
                    }else if (cb.getCommand() instanceof Function){
                        Function function = (Function) cb.getCommand();
                        // Assumes three bins, each handled the same way below.
                        CommandBin[] functionBins = function.getCommandBins();

                        // Tracks whether the function's conditional has been placed, so only the
                        // first non-empty bin's message gets it, overriding that bin's own
                        // conditional; with bins empty, UP, LEFT it lands on UP.
                        boolean patched = false;

                        // Go through every command bin in the function and add as a command
                        if(functionBins[0].getCommand() != null){

                            Direction dir = (Direction) functionBins[0].getCommand();
                            DirectionMessage dm0 = new DirectionMessage(dir.getDirectionEnum(), functionBins[0]);

                            if (functionBins[0].getConditional() != null) {
                                dm0.conditional = functionBins[0].getConditional().getConditionalEnum();
                            }

                            // Put the condition of the function on the first command
                            if (!patched && (cb.getConditional() != null)){
                                dm0.conditional = cb.getConditional().getConditionalEnum();
                                patched = true;
                            }

                            queue.add(dm0);
                        }
                        if(functionBins[1].getCommand() != null){

                            Direction dir = (Direction) functionBins[1].getCommand();
                            DirectionMessage dm1 = new DirectionMessage(dir.getDirectionEnum(), functionBins[1]);

                            if (functionBins[1].getConditional() != null){
                                dm1.conditional = functionBins[1].getConditional().getConditionalEnum();
                            }

                            // Put the condition of the function here if no earlier command took it
                            if (!patched && (cb.getConditional() != null)) {
                                dm1.conditional = cb.getConditional().getConditionalEnum();
                                patched = true;
                            }

                            queue.add(dm1);
                        }
                        if (functionBins[2].getCommand() != null){
                            Direction dir = (Direction) functionBins[2].getCommand();
                            DirectionMessage dm2 = new DirectionMessage(dir.getDirectionEnum(), functionBins[2]);

                            if(functionBins[2].getConditional() != null){
                                dm2.conditional = functionBins[2].getConditional().getConditionalEnum();
                            }

                            // Put the condition of the function on the last command if no earlier command took it
                            if(!patched && (cb.getConditional() != null)) dm2.conditional = cb.getConditional().getConditionalEnum();

                            queue.add(dm2);
                        }
                    }
                }
            }
        }
        // Returns the shared field, not a copy.
        return queue;
    }
}
