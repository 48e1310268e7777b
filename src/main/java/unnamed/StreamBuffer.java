/*
 * Producer thread that reads a stream into fixed-size chunks and keeps at most two filled chunks
 * queued. Consumers call nextBuffer, which waits while the queue is empty and the thread runs,
 * hands out the oldest chunk as an input stream, and wakes the producer through bufferLock.
 * bufferPercent counts 50 per queued chunk plus the filled share of the chunk in progress.
 * shutdown stops the loop, releases both waits and drops the queue.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

	public  final class StreamBuffer extends Thread {

		private DataInputStream source;

		private StreamHandle streamSource;

		private int bufferPercent;

		private Vector buffers;

		private int chunkKb = 30;
		private Object bufferLock =new Object();

		private boolean running = true;

		public StreamBuffer(StreamHandle connection) {
			source = new DataInputStream(connection.stream);
			streamSource = connection;

			buffers = new Vector();
			// Chunks are 100 KB, so each new chunk is a 102400-byte array.
			chunkKb = 100;
			Log.log("XMX174XMX" +chunkKb);	
		}

		public void run() {
			int chunksReceived = 0;
			Log.log("XMX175XMX");
			try {
			
				while (running) {
					while (buffers.size() < 2) {
						byte chunk[] = new byte[1024 * chunkKb];

						int chunkOffset = 0;

						try {
							// Reads go through a 16*chunkKb (1600-byte) buffer and stop once
							// another full read might not fit, that is at an offset of 100800 or
							// more, so a chunk can end a little short and is trimmed below.
							byte buffer[] = new byte[chunkKb * 16];
							// Fill a full chunk of data.
							while (chunkOffset + 16 * chunkKb < chunk.length
									&& running) {
								
								int read = source.read(buffer);

								System.arraycopy(buffer, 0, chunk, chunkOffset,
										read);
								chunkOffset += read;
								// For example, one queued chunk and a half-full current chunk give
								// 50 + 25 = 75.
								bufferPercent = 50 * buffers.size()
										+ 50 * chunkOffset / chunk.length;								
								Mp3Settings.streamedBytes += read;
							}
						} catch (IOException e) {
							running = false;
							Log.log("XMX176XMX");
							e.printStackTrace();
						}catch (ArrayIndexOutOfBoundsException e) {
							running = false;
							Log.log("XMX177XMX");
							e.printStackTrace();
						}catch (OutOfMemoryError e) {
							// Running out of memory only triggers a collection; running stays true
							// and the partial chunk is still queued.
							Log.logError("XMX178XMX");
							System.gc();
						}

						synchronized (buffers) { // Send in the full chunk.	
							Log.log("XMX179XMX");
							// The chunk is queued even after an error, so readers get whatever was
							// filled, and no more.
							if (chunkOffset < chunk.length) {
								byte[] filled = new byte[chunkOffset];
								System.arraycopy(chunk, 0, filled, 0, chunkOffset);
								chunk = filled;
							}
							buffers.addElement(chunk);
							buffers.notifyAll();
							// With 100 KB chunks, the thirtieth chunk means roughly 3000 KB have
							// been streamed.
							if (++chunksReceived == 30) {
								if (streamSource.mode != 0) {
									// The notifier runs on its own thread: stopping the player
									// waits for the player lock, which a reader of this buffer may
									// hold.
									new Thread(new DemoNotifier(this)).start();

								}
							}
						}
						System.gc();
						if (!running) {
							break;
						}
					}

					if (!running)
						break;

					synchronized (bufferLock) {
						try {// Idle wait.
							Log.log("XMX180XMX");
							System.gc();

							// Woken by nextBuffer after it removes a chunk, or by shutdown.
							bufferLock.wait();// One has been removed.
							Log.log("XMX181XMX"+buffers.size());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable e) {
				Log.logError("XMX182XMX"+e);
				e.printStackTrace();
			}

			Log.log("XMX183XMX");
		}

		/**
		 * Clears running first and wakes the idle producer, then closes the source, wakes a
		 * consumer blocked in nextBuffer and drops the queue; after that, nextBuffer returns null.
		 */
		public void shutdown() {
			running = false;
			Log.log("XMX184XMX"+buffers +
					"XMX185XMX" +bufferLock+"XMX186XMX"+streamSource);
			
			
			synchronized (bufferLock) {
				bufferLock.notifyAll();
			}
			try {
				
					if (streamSource != null) {
						streamSource.close();
					}
					if (buffers != null) {
						synchronized (buffers) {
							buffers.notifyAll();
						}
						buffers.removeAllElements();
						buffers = null;
						streamSource = null;
						
					}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			bufferPercent = 0;
		}

		/**
		 * Synchronized on this, so only one consumer takes chunks at a time. It waits at most
		 * once, so it returns null if the queue is still empty when woken.
		 */
		public synchronized InputStream nextBuffer() {
			InputStream tempStream = null;
			// After shutdown there is no queue left.
			if (buffers == null) {
				return null;
			}
			synchronized (buffers){
				if (buffers.isEmpty() && running) {
					Log.log("XMX190XMX");
					try {
						
							buffers.wait();
						
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					Log.log("XMX191XMX");
				}

				if (!buffers.isEmpty()) { // Take a chunk of buffer.
					byte data[] = (byte[]) buffers.firstElement();
					tempStream = new ByteArrayInputStream(data);
					buffers.removeElementAt(0);

					try {
						Log.log("XMX192XMX" +tempStream.available());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				bufferPercent = 50 * buffers.size();
			}
			
			synchronized (bufferLock) {
				Log.log("XMX193XMX");
				bufferLock.notifyAll();
			}
			Log.log("XMX194XMX");
			return tempStream;
		}

		public boolean hasBuffered() {
			// True while the producer runs or chunks remain queued; after shutdown the queue is
			// null, so the result is false.
			return running || buffers != null && buffers.size() != 0;
		}

		public int getBufferPercent() {
			return bufferPercent;
		}

	}
