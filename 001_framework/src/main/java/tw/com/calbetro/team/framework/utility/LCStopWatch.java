package tw.com.calbetro.team.framework.utility;

/**
 * A simple stopwatch enabling the user to measure
 * elapsed time in seconds
 */
public class LCStopWatch {

   private long startTime;
   private long stopTime;

   public LCStopWatch() {
   }

   /**
    * Start the timer
    */
   public void start() {

      this.startTime = System.currentTimeMillis();
   }

   /**
    * Stop the timer and return elapsed time in seconds as a string
    */
   public String stop() {

      this.stopTime = System.currentTimeMillis();

      // Millisecond difference as a double, so 1234 ms gives "1.234". Calling stop before start
      // measures from zero, the default startTime.
      double milliSeconds = stopTime - startTime;

      return String.valueOf(milliSeconds / 1000);
   }

   /**
    * Stop the timer and return elapsed time in seconds
    */
   public double stopDouble() {

      this.stopTime = System.currentTimeMillis();

      double milliSeconds = this.stopTime - this.startTime;

      return milliSeconds / 1000;
   }
}
