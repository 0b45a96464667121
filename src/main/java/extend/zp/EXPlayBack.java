/*
 * Records one game's draws (cmd 1) and discards (cmd 2) in order, each as a seat and card object;
 * EXRoom makes a new one at each start.
 */
package extend.zp;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

/**
 * 回放：记录一局的进牌和弃牌
 */
public class EXPlayBack {

	public ITArray cmdList = TArray.newInstance();

	public void addAddCardCommand(int seat, int card) {
		addCommand(1, seat, card);
	}

	public void addThrowCardCommand(int seat, int card) {
		addCommand(2, seat, card);
	}

	private void addCommand(int cmd, int seat, int card) {
		ITObject obj = new TObject();
		obj.putInt("cmd", cmd);
		obj.putInt("seat", seat);
		obj.putInt("card", card);
		cmdList.addTObject(obj);
	}
}
