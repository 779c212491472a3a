/*
 * Holds a command id, its arguments and a target screen; the static getters expose id and args
 * within the package.
 */
package vn.com.garvador.bigone;

public final class ScreenCommand
{
    private int id;
    private Object[] args;
    public GameScreen target;
    
    public ScreenCommand(final GameScreen target, final int id, final Object[] args, final GameScreen target2) {
        this.id = id;
        this.args = args;
        // target is taken from the last constructor argument.
        this.target = target2;
    }
    
    static int getId(final ScreenCommand screenCommand) {
        return screenCommand.id;
    }
    
    static Object[] getArgs(final ScreenCommand screenCommand) {
        return screenCommand.args;
    }
}
