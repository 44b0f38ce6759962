package com.jallerel.filecompression;

import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.util.CastUtils;
import com.googlecode.mp4parser.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A DataSource over a FileChannel whose map copies bytes onto the heap rather than mapping the
 * file.
 */
public class FileDataSourceViaHeapImpl implements DataSource {
    private static Logger LOG = Logger.getLogger(FileDataSourceViaHeapImpl.class);
    FileChannel fc;
    /**
     * The file name, used for toString() only.
     */
    String filename;

    /**
     * Constructor taking a File object with
     * some file that exists.
     *
     * @param f file pointing to a file that exists
     * @throws FileNotFoundException if the file doesn't exist
     */
    public FileDataSourceViaHeapImpl(File f) throws FileNotFoundException {
        // The stream is not kept; closing the channel in close releases the file.
        this.fc = new FileInputStream(f).getChannel();
        filename = f.getName();
    }

    /**
     * Constructor taking a String indicating a
     * file that exists.
     *
     * @param f String pointing to a file that exists
     * @throws FileNotFoundException if the file doesn't exist
     */
    public FileDataSourceViaHeapImpl(String f) throws FileNotFoundException {
        File file = new File(f);
        this.fc = new FileInputStream(file).getChannel();
        filename = file.getName();
    }

    /**
     * Constructor taking a FileChannel directly.
     *
     * @param fc the file channel this object wraps
     */
    public FileDataSourceViaHeapImpl(FileChannel fc) {
        this.fc = fc;
        this.filename = "unknown";
    }

    /**
     * Constructor taking a FileChannel directly.
     *
     * @param fc       the file channel this object wraps
     * @param filename the file name - used for toString() only
     */
    public FileDataSourceViaHeapImpl(FileChannel fc, String filename) {
        this.fc = fc;
        this.filename = filename;
    }

    @Override
    public synchronized int read(ByteBuffer byteBuffer) throws IOException {
        return fc.read(byteBuffer);
    }

    @Override
    public synchronized long size() throws IOException {
        long result = fc.size();
        return result;
    }

    @Override
    public synchronized long position() throws IOException {
        return fc.position();
    }

    @Override
    public synchronized void position(long nuPos) throws IOException {
        fc.position(nuPos);
    }

    @Override
    public synchronized long transferTo(long startPosition, long count, WritableByteChannel sink) throws IOException {
        return fc.transferTo(startPosition, count, sink);
    }

    // Reads the requested range into a heap buffer instead of memory-mapping it
    @Override
    public synchronized ByteBuffer map(long startPosition, long size) throws IOException {
        // The size must fit in an int; l2i converts it, so ranges over about 2 GB cannot be read
        // here.
        ByteBuffer bb = ByteBuffer.allocate(CastUtils.l2i(size));
        // Positional read leaves the channel position unchanged; a single read call may fill less
        // than the buffer near end of file.
        fc.read(bb, startPosition);
        ((Buffer) bb).rewind();
        return bb;
    }

    @Override
    public void close() throws IOException {
        fc.close();
    }

    @Override
    public String toString() {
        return filename;
    }
}
