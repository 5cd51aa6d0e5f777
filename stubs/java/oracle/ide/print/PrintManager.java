/* Stand-in for the host IDE's print manager (oracle.ide.print.PrintManager): print factories by view class;
   print(context) lets the view's factory make the pageable and prints it through java.awt.print. */
package oracle.ide.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.Context;

public class PrintManager {
    private static final PrintManager INSTANCE = new PrintManager();
    private final Map<Class, Class> _factories = new HashMap<>();
    private Pageable _pageable;

    public static PrintManager getPrintManager() {
        return INSTANCE;
    }

    public void registerDocumentPrintFactory(Class viewClass, Class factoryClass) {
        _factories.put(viewClass, factoryClass);
    }

    /** One page showing the component, scaled down to the page's printable width when wider. */
    public Pageable createPageableForObject(Component component) {
        Book book = new Book();
        book.append((Graphics g, PageFormat pf, int page) -> {
            Graphics2D g2 = (Graphics2D) g;
            g2.translate(pf.getImageableX(), pf.getImageableY());
            double scale = Math.min(1, pf.getImageableWidth() / Math.max(1, component.getWidth()));
            g2.scale(scale, scale);
            component.printAll(g2);
            return Printable.PAGE_EXISTS;
        }, new PageFormat());
        return book;
    }

    public void setPageable(Pageable pageable) {
        _pageable = pageable;
    }

    public Pageable getPageable() {
        return _pageable;
    }

    /** Prints the context's view with the factory registered for its class; false when there is none. */
    public boolean print(Context context) throws PrinterException, ReflectiveOperationException {
        Class factory = _factories.get(context.getView().getClass());
        if (factory == null)
            return false;
        ((DocumentPrintFactory) factory.getDeclaredConstructor().newInstance()).create(context);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(_pageable);
        job.print();
        return true;
    }
}
