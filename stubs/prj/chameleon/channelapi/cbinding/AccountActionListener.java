// Stand-in for the channel framework's account action listener base class.
package prj.chameleon.channelapi.cbinding;

import prj.chameleon.channelapi.IAccountActionListener;

public abstract class AccountActionListener implements IAccountActionListener {
}
