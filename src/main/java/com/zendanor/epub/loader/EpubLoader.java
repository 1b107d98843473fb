/*
 * Turns a downloaded EPUB archive into an extracted folder and a parsed Book. Extraction runs
 * either through unzip (a ZipInputStream over the .epub) or through importBook (a zip4j archive
 * that may carry a password). Both then encrypt the collected HTML files with one generated id,
 * delete the downloaded .epub, and save the encrypted id in PreferenceStore under fileName.
 * loadBook extracts first when needed, then reads META-INF/container.xml, the package document
 * named by the first root file, SMIL content for fallback items and the NCX, attaching each result
 * to one Book. The alreadyUnzipped flag, set in the constructors, decides whether extraction runs
 * at all.
 */
package com.zendanor.epub.loader;

import android.content.Context;
import android.util.Log;

import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.b.a.a.crypto.AesEncryptor;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;
import com.zendanor.epub.opf.ContainerHandler;
import com.zendanor.epub.opf.NcxHandler;
import com.zendanor.epub.opf.OpfHandler;
import com.zendanor.epub.opf.SmilHandler;
import com.zendanor.epub.model.ncx.NcxDocument;
import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.epub.opf2.OpfDocument;
import com.zendanor.epub.opf2.RootFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class EpubLoader
{

    /**
     * Static, so it is shared by every loader; the shown code sets it only in the second
     * constructor, when the source archive is missing.
     */
    public static boolean unzipStarted = false;
    Context context;
    /**
     * Absolute paths of extracted HTML files waiting for encryption; created anew at the start of
     * each extraction, and collectHtmlFiles needs it already created.
     */
    ArrayList<String> htmlFiles;
    /**
     * When true, unzip and loadBook skip extraction and work on files already in rootDir.
     */
    private boolean alreadyUnzipped = false;
    private File rootDir;
    private File epubFile;
    /**
     * Encrypted form of the generated id, also saved in PreferenceStore under fileName.
     */
    String bookId;
    private PreferenceStore indexer;
    private SecurityProvider store;
    String fileName;

    /**
     * Treats an existing rootDir directory as an already extracted book; otherwise creates the
     * folder. context and fileName stay null with this constructor.
     */
    public EpubLoader(String rootDirPath)
    {
        rootDir = new File(rootDirPath);
        if (rootDir.exists() && rootDir.isDirectory())
        {
            alreadyUnzipped = true;
            if (Logger2.isDebugEnabled())
                Logger2.debug(getClass(), "*****All ready UnZiped******");
        }
        else
            rootDir.mkdirs();
    }

    /**
     * The check is on the source archive, not the target folder: if the .epub at sourcePath
     * exists, rootDir is created and extraction stays pending; if it is missing, the book is
     * assumed extracted and the shared unzipStarted flag is raised.
     */
    public EpubLoader(String rootDirPath, String sourcePath, Context context, String filename)
    {
        this.context = context;
        this.fileName = filename;

        rootDir = new File(rootDirPath);
        epubFile = new File(sourcePath);
        Log.d("Path", "FilePath - " + sourcePath);
        if (epubFile.exists())
        {
            rootDir.mkdirs();
        }
        else
        {
            alreadyUnzipped = true;
            unzipStarted = true;
            if (Logger2.isDebugEnabled())
                Logger2.debug(getClass(), "*****All ready UnZiped******");
        }

    }

    /**
     * Extracts the archive into the root folder, then encrypts the collected
     * HTML files and removes the downloaded archive.
     */
    private Book unzip(InputStream is) throws EpubException
    {
        try
        {
            // Nothing is read from the stream when the book is already extracted; the method then
            // only logs.
            if (!alreadyUnzipped)
            {

                ZipInputStream zin = new ZipInputStream(is);
                ZipEntry ze = null;
                htmlFiles = new ArrayList<String>();
                // Created before the loop so the same provider later both generates the id and
                // encrypts it.
                store = SecurityProviderFactory.create(context, 0);
                if (Logger2.isDebugEnabled())
                    Logger2.debug(getClass(), "*****Un Ziping Start******");

                while ((ze = zin.getNextEntry()) != null)
                {
                    try
                    {
                        // Entry names are appended to rootDir as given, so a name such as
                        // "OEBPS/ch1.xhtml" becomes rootDir/OEBPS/ch1.xhtml.
                        String fName = (new StringBuilder(String.valueOf(rootDir
                                .getAbsolutePath()))).append(File.separatorChar)
                                .append(ze.getName()).toString();
                        // Canonical paths resolve ".." segments, so an entry like "../x.html"
                        // resolves outside rootDir, fails the prefix test and aborts the whole
                        // extraction. Appending the separator keeps a sibling such as "/books/a2"
                        // from passing as inside "/books/a".
                        String rootPath = rootDir.getCanonicalPath();
                        String entryPath = new File(fName).getCanonicalPath();
                        if (!entryPath.equals(rootPath)
                                && !entryPath.startsWith(rootPath + File.separator))
                            throw new IOException("Entry is outside the target dir: "
                                    + ze.getName());
                        // The underscore test is on the book's fileName, not the entry name, so
                        // for a fileName containing "_" no HTML is collected and the no-encryption
                        // branch below runs.
                        if ((fName.endsWith(".html") || fName.endsWith(".htm") || fName
                                .endsWith(".xhtml"))
                                && !fileName.contains("_"))
                            htmlFiles.add(fName);
                        File file = new File(fName);
                        // Parent folders are created here because a file entry need not come after
                        // its directory entry.
                        if (file.getParent() != null)
                        {
                            File parent = new File(file.getParent());
                            if (!parent.exists())
                            {
                                if (Logger2.isDebugEnabled())
                                    Logger2.debug(getClass(), (new StringBuilder(
                                            "Creating Subdirectory")).append(
                                            parent.getAbsolutePath()).toString());
                                parent.mkdirs();
                            }
                        }
                        // Directory entries only get their folders made above; file entries are
                        // copied in 1024-byte chunks until read returns -1 at the end of the
                        // entry.
                        if (!ze.isDirectory())
                        {
                            byte data[] = new byte[1024];
                            FileOutputStream fos = new FileOutputStream(fName);
                            BufferedOutputStream out = new BufferedOutputStream(fos, 1024);
                            int count;
                            while ((count = zin.read(data, 0, 1024)) != -1)
                                out.write(data, 0, count);
                            out.flush();
                            out.close();
                        }
                    }
                    catch (IOException e)
                    {
                        // A failure on one entry stops extraction; files already written for
                        // earlier entries stay on disk.
                        if (Logger2.isInfoEnabled())
                            Logger2.error(getClass(), e.getMessage());
                        e.printStackTrace();
                        throw new EpubException(e);
                    }

                }

                // The id is generated before encryption because processHtml uses the raw id, while
                // only its encrypted form is stored afterwards; the raw id is not kept in a field.
                if (!htmlFiles.isEmpty())
                {

                    String id = store.generateId();
                    processHtml(id);
                    deleteFile(BookDownloader.EBOOK_DIR + "/"
                            + fileName + ".epub");
                    bookId = store.encrypt(id);
                    indexer = PreferenceStore.getInstance(context);
                    indexer.setStringValue(fileName, bookId);
                    // Get this bookId and set in Preference Store
                }
                else
                {
                    // The downloaded archive is removed whether or not any HTML was encrypted.
                    deleteFile(BookDownloader.EBOOK_DIR + "/"
                            + fileName + ".epub");
                }
            }

            if (Logger2.isDebugEnabled())
                Logger2.debug(getClass(), "*****Un Ziping Is Over******");
            return null;
        }
        catch (IOException e)
        {
            throw new EpubException(e);
        }
    }

    /**
     * Parses the SMIL file at ref with SmilHandler, given the item and the folder of ref:
     * "/b/OEBPS/smil/c1.smil" gives "/b/OEBPS/smil/". A ref without "/" gives an empty folder,
     * since lastIndexOf returns -1. Returns the same item on success and null on any exception.
     */
    private ManifestItem loadContent(ManifestItem item, String ref)
    {
        ManifestItem mitem = item;
        try
        {
            FileInputStream is = new FileInputStream(ref);
            SAXParserFactory saxfactory = SAXParserFactory.newInstance();
            SAXParser parser = saxfactory.newSAXParser();
            String baseFolder = ref.substring(0, ref.lastIndexOf("/") + 1);
            parser.parse(is, new SmilHandler(mitem, baseFolder));
        }
        catch (ParserConfigurationException e)
        {
            mitem = null;
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            mitem = null;
            e.printStackTrace();
        }
        catch (IOException e)
        {
            mitem = null;
            e.printStackTrace();
        }
        catch (Exception e)
        {
            mitem = null;
            e.printStackTrace();
        }
        return mitem;
    }

    /**
     * Returns the NcxHandler result, or null when the parser cannot be created or the document
     * fails to parse or read.
     */
    private NcxDocument parseNcx(FileInputStream is)
    {
        try
        {
            SAXParserFactory saxfactory = SAXParserFactory.newInstance();
            SAXParser parser = saxfactory.newSAXParser();
            NcxHandler nch = new NcxHandler();
            parser.parse(is, nch);
            return nch.getNcx();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern for the package document through OpfHandler; null signals failure, which
     * loadBook turns into an IOException.
     */
    private OpfDocument parseOpf(InputStream is)
    {
        try
        {
            SAXParserFactory saxfactory = SAXParserFactory.newInstance();
            SAXParser parser = saxfactory.newSAXParser();
            OpfHandler opfhand = new OpfHandler();
            parser.parse(is, opfhand);
            return opfhand.getPackage();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts every collected HTML file with the same id, skipping any path that contains "QnA"
     * anywhere, folder names included.
     */
    private void processHtml(String id)
    {
        File file;
        if (htmlFiles == null || htmlFiles.size() == 0)
            return;
        for (int i = 0; i < htmlFiles.size(); i++)
        {
            if (!htmlFiles.get(i).toString().contains("QnA"))
            {
                file = new File(htmlFiles.get(i));
                AesEncryptor.encryptFileToUri(file, context, id);
            }
        }

    }

    /**
     * Fills a new Book through ContainerHandler, so the book's root files come from container.xml.
     * Returns null on parser or read failure.
     */
    private Book parseContainer(InputStream is)
    {
        try
        {
            SAXParserFactory saxfactory = SAXParserFactory.newInstance();
            SAXParser parser = saxfactory.newSAXParser();
            Book book = new Book();
            ContainerHandler containerHandler = new ContainerHandler(book);
            parser.parse(is, containerHandler);

            return book;
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file gives
     * false.
     */
    private boolean deleteFile(String file)
    {
        File f = null;
        try
        {
            if ((f = new File(file)).exists())
                return f.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens src and extracts it through unzip; a missing file or an extraction failure comes out
     * as an EpubException wrapping the cause.
     */
    public Book openZip(String src) throws EpubException
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(src);
            return unzip(fis);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            throw new EpubException(e);
        }
        catch (EpubException e)
        {
            e.printStackTrace();
            throw new EpubException(e);
        }
    }

    /**
     * baseFolder must be the folder the archive was extracted into, since container.xml is looked
     * up under it.
     */
    public Book loadBook(String baseFolder, String filename) throws EpubException
    {
        FileInputStream is = null;
        try
        {
            if (!alreadyUnzipped)
            {

                // Extraction errors here are only printed; loading continues and fails later if
                // container.xml is absent.
                try
                {

                    is = new FileInputStream(BookDownloader.EBOOK_DIR + "/"
                            + filename + ".epub");
                    unzip((InputStream) is);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            File file = new File(baseFolder);
            String base = (new StringBuilder(String.valueOf(file.getAbsolutePath()))).append(
                    File.separatorChar).append("META-INF/container.xml").toString();

            Log.d("Path", "Container Path - " + base);
            is = new FileInputStream(base);
            Book book = parseContainer(is);
            if (book == null)
                throw new IOException("Container file could not be parsed");
            // With baseFolder "/d/book" and root file directory "OEBPS", this gives
            // "/d/book/OEBPS/", the folder that manifest hrefs are resolved against. Only the
            // first root file is used.
            String rootFolder = (new StringBuilder(String.valueOf(file.getAbsolutePath())))
                    .append(File.separatorChar).append(((RootFile) book.getRootFiles().get(0))
                            .getDirectory()).append(File.separatorChar).toString();

            Log.d("epub3_jmjk", "String rootFolderPath --  " + rootFolder);

            AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);

            if (tracker != null && tracker.getAnalyticsManager() != null)
            {
                // split drops the trailing empty string left by the final separator, so
                // "/d/book/OEBPS/" splits to "", "d", "book", "OEBPS", and the last element,
                // "OEBPS", becomes the user id.
                String[] splittedfileNamefunction = rootFolder.split("/");
                Log.d("AWS", "rootFolderPath = " + rootFolder);
                Log.d("AWS", "setBaseFolder = " + rootFolder.split("/"));
                int lastIndex = splittedfileNamefunction.length;
                tracker.setUserId(splittedfileNamefunction[lastIndex - 1]);

            }

            // The full path of the root file is relative to baseFolder, not to rootFolder.
            base = (new StringBuilder(String.valueOf(file.getAbsolutePath())))
                    .append(File.separatorChar)
                    .append(((RootFile) book.getRootFiles().get(0)).getFullPath()).toString();

            Log.d("Path", "OPX Path - " + base);
            is = new FileInputStream(base);
            book.setOpf(parseOpf(is));
            if (book.getOpf() == null)
                throw new IOException("Package document could not be parsed");

            // For each item naming a fallback, the inner loop searches the whole manifest for the
            // item with that id and parses its href, resolved against rootFolder, as SMIL for the
            // outer item. The value returned by loadContent is not kept.
            List<ManifestItem> list = book.getOpf().getManifest().getItems();
            for (ManifestItem i : list)
            {

                String fallbackID = i.getFallbackId();
                if (fallbackID != null)
                {
                    for (ManifestItem m : list)
                    {
                        if (fallbackID.equals(m.getId()))
                        {
                            String fallbackURL = m.getHref();
                            loadContent(i, (new StringBuilder(String.valueOf(rootFolder)))
                                    .append(fallbackURL).toString());
                        }
                    }
                }
            }

            // The NCX item from the manifest is resolved against the root file's directory, like
            // the other manifest hrefs.
            base = (new StringBuilder(String.valueOf(file.getAbsolutePath())))
                    .append(File.separatorChar)
                    .append(((RootFile) book.getRootFiles().get(0)).getDirectory())
                    .append(File.separatorChar).append(book.getOpf().getManifest().getNcxItem())
                    .toString();

            Log.d("Path", "NCX Path - " + base);

            Log.d("NCX_PATH", base);

            is = new FileInputStream(base);
            // A document that fails to parse leaves the container null rather than failing the
            // load.
            book.setContainer(parseNcx(is));

            return book;
        }
        catch (IOException e)
        {
            // Every IOException in this method, a missing container.xml or package document
            // included, is reported with this message.
            e.printStackTrace();
            throw new EpubException("NCX File Not Available", e);
        }
    }

    /**
     * Walks path depth-first and adds every .html, .htm or .xhtml file, so files already in the
     * folder before extraction are collected too. As in unzip, nothing is added when fileName
     * contains "_".
     */
    public void collectHtmlFiles(File path)
    {
        if (path.exists())
        {
            File files[] = path.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                File f = files[i];
                if (f.isDirectory())
                {
                    collectHtmlFiles(f);
                    continue;
                }
                String absolutePath = f.getAbsolutePath();
                if ((absolutePath.endsWith(".html") || absolutePath.endsWith(".htm") || absolutePath
                        .endsWith(".xhtml"))
                        && !fileName.contains("_"))
                {
                    htmlFiles.add(absolutePath);
                    Log.d("PATH_FILE", absolutePath);
                }

            }

        }
    }

    public Book importBook(String filePath, String password) throws EpubException

    {
        // password arrives in encoded form and is decoded with AesCrypto before use; a failure
        // here is not wrapped by the catch below.
        String tempPassword = AesCrypto.decryptBase64WithConfig(password);

        htmlFiles = new ArrayList<String>();
        store = SecurityProviderFactory.create(context, 0);
        try
        {
            File destFile = new File(filePath);

            net.lingala.zip4j.core.ZipFile zipEditor = new net.lingala.zip4j.core.ZipFile(destFile);
            // The password is applied only to encrypted archives; a plain archive is extracted
            // without it.
            if (zipEditor.isEncrypted())
            {
                zipEditor.setPassword(tempPassword);
            }
            // extracts the archive into the root folder
            zipEditor.extractAll(rootDir.getAbsolutePath());

            // zip4j extracts in one call, so HTML files are found by walking rootDir afterwards
            // instead of during extraction.
            collectHtmlFiles(rootDir);
            if (!htmlFiles.isEmpty())
            {

                // Same id handling as in unzip: the raw id drives encryption, and the encrypted id
                // is saved under fileName.
                String id = store.generateId();
                processHtml(id);
                deleteFile(BookDownloader.EBOOK_DIR + "/" + fileName
                        + ".epub");
                bookId = store.encrypt(id);
                indexer = PreferenceStore.getInstance(context);
                indexer.setStringValue(fileName, bookId);
                // Get this bookId and set in Preference Store
            }
            else
            {
                deleteFile(BookDownloader.EBOOK_DIR + "/" + fileName
                        + ".epub");
            }

        }
        catch (Exception e)
        {
            // Any failure in extraction, collection or encryption is wrapped; if it happens before
            // deleteFile runs, the downloaded archive stays.
            e.printStackTrace();
            throw new EpubException(e);
        }
        return null;

    }

}
