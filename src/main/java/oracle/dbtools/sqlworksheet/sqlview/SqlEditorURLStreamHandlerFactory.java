/*
 * Supplies a URL handler for the sqldev.worksheet protocol so URLs with that scheme can be
 * created, but connect on them always throws an IOException. Any other protocol gets null, which
 * under the URLStreamHandlerFactory contract leaves the JVM's default handler lookup in place.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SqlEditorURLStreamHandlerFactory implements URLStreamHandlerFactory
{
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        if ("sqldev.worksheet".equals(protocol)) //$NON-NLS-1$
        {
            return (new URLStreamHandler()
            {
                @Override
                protected URLConnection openConnection(URL u) throws IOException
                {
                    return (new URLConnection(u)
                    {
                        @Override
                        public void connect() throws IOException
                        {
                            throw new IOException("unsupported");
                        }
                    });
                }
            });
        }
        return null;
    }
}
