/* Stand-in for the host IDE's print manager (oracle.ide.print.PrintManager): makes the pageable that prints
   a component through java.awt.print. (The worksheet prints through its own print command, so nothing here
   looks up the registered factories or the pageable they prepare.) */
package oracle.ide.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintManager {
    private static final PrintManager INSTANCE = new PrintManager();

    public static PrintManager getPrintManager() {
        return INSTANCE;
    }

    public void registerDocumentPrintFactory(Class viewClass, Class factoryClass) {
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
    }
}
