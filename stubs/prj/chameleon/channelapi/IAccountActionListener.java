// Stand-in for the channel framework's account action listener.
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
