/*
 * One step of compiled output: a direction, an optional conditional that the Compiler fills in
 * afterwards, and the bin the step came from.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.compiler;

import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

public class DirectionMessage {

    public CommandBin commandBin;

    public Direction.DirectionEnum direction;

    /**
     * Null when no conditional applies.
     */
    public Conditional.ConditionalEnum conditional;

    public DirectionMessage (Direction.DirectionEnum direction, CommandBin commandBin){

        this.direction = direction;

        this.commandBin = commandBin;
    }

    /**
     * Leaves commandBin null.
     */
    public DirectionMessage (Direction.DirectionEnum direction){

        this.direction = direction;
    }
}
