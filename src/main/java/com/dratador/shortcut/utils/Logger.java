/*
 * Process-wide Printer that forwards info and error calls to whatever Printer was last passed to
 * setPrinter, and drops every call while none is set.
 */
package com.dratador.shortcut.utils;

public class Logger implements Printer {
    private Printer printer;

    private Logger(){};

    public static Logger getInstance(){
        return LoggerHolder.instance;
    }

    @Override
    public void info(String tag, String info) {
        if(printer!=null)
        printer.info(tag, info);
    }

    @Override
    public void error(String tag, String error, Exception e) {
        if(printer!=null)
        printer.error(tag, error, e);
    }

    /**
     * The holder class creates the single instance the first time getInstance reads it.
     */
    private static final class LoggerHolder{
        private static final Logger instance = new Logger();
    }

    public void setPrinter(Printer printer){
        this.printer = printer;
    }
}
