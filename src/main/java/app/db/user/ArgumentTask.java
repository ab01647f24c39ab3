package app.db.user;

// A Runnable that keeps the arguments it was last started with.
public abstract class ArgumentTask implements Runnable {

    public Object[] arguments;

    /**
     * Stores the arguments, then calls run() directly on the calling thread.
     */
    public void execute(Object ... args) {
        setArguments(args);
        run();
    }

    public void setArguments(Object ... args) {
        arguments = args;
    }

    public Object[] getArguments() {
        return arguments;
    }


}
