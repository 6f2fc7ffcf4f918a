/*
 * Shows a coin icon beside a code line reading "int coins = N;", both centred in one table. The
 * value sits in its own block, so setCoinCount changes only the number.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.Coin;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class CoinCount extends KGroup
{
    private final CodeBlock coinValue;

    public CoinCount() {
        KTable table = new KTable();

        table.center();

        coinValue = new CodeBlock("0;", Color.WHITE);

        final Coin coin = new Coin();
        table.add(coin).size(ResolutionResolver.getProportionalY(70)).center();

        CodeLine codeLine = new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>(){{
            add(new CodeBlock("int coins = ", Color.WHITE));
            add(coinValue);
        }});
        codeLine.setFontSize(7.5f);

        table.add(codeLine).width(ResolutionResolver.getProportionalY(200)).center();

        addActor(table);
    }

    /**
     * Writes the value followed by a semicolon; for example, 12 shows as "12;".
     */
    public void setCoinCount(int value)
    {
        coinValue.setCode(value + ";");
    }
}
