/* Stand-in for the host IDE's print manager (oracle.ide.print.PrintManager): keeps the print factory class
   registered per view class; the host's File > Print... has the active view's factory create its pageable,
   which setPageable prints through java.awt.print (print dialog, then print; an error in a message dialog). */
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

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.ide.view.View;

public class PrintManager {
    private static final PrintManager INSTANCE = new PrintManager();

    public static PrintManager getPrintManager() {
        return INSTANCE;
    }

    private final Map<Class, Class> _factories = new HashMap<>();

    public void registerDocumentPrintFactory(Class viewClass, Class factoryClass) {
        _factories.put(viewClass, factoryClass);
    }

    /** Prints the view through a new instance of the factory registered for its class, if there is one. */
    public void print(View view) throws ReflectiveOperationException {
        Class factory = view == null ? null : _factories.get(view.getClass());
        if (factory != null)
            ((DocumentPrintFactory) factory.getDeclaredConstructor().newInstance()).create(view.getContext(null));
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
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(pageable);
        try {
            if (job.printDialog())
                job.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }
}
