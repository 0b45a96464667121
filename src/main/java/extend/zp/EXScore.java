/*
 * Score record for a player; adds nothing to the base Score.
 */
package extend.zp;

import com.game.data.Score;

public class EXScore extends Score {

	public EXScore(EXPlayer owner) {
		super(owner);
	}
}
