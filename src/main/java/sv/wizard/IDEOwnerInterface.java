package sv.wizard;

import java.awt.event.ActionEvent;

/**
 * Owner of an IDEPanel. The panel hands it the commands it does not do itself: wizard, compile,
 * build, delete and exit.
 */
public interface IDEOwnerInterface {

	/**
	 * The action command of ev is one of wizard, compile, build, delete or exit.
	 */
	public void ownerAction(ActionEvent ev);
}
