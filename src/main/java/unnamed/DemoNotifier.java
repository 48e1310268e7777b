/*
 * After a 500 ms pause, or sooner if interrupted, stops the shared player and shows the demo-limit
 * message; the buffer given to the constructor is not used.
 */
package unnamed;

final class DemoNotifier implements Runnable {
        
        DemoNotifier(final StreamBuffer buffer) {
            super();
        }
        
        public final void run() {
            try {
                Thread.sleep(500L);
            } catch (final InterruptedException e1) {

                e1.printStackTrace();

            }
            AppContext2.instance.player.stop();
            AppContext2.instance.midlet.showMessage("Demo version is only capable of playing a part of the stream. Please order your full version from http://www.player.example/order");
        }
    }
