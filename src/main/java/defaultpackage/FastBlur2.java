package defaultpackage;

import android.graphics.Bitmap;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Skin smoothing followed by sharpening, run over horizontal bands of the
 * image on several threads.
 */
public class FastBlur2 {
	
	
	/**
	 * Determines whether a pixel falls within human skin color range.
	 * @param r Red component (0-255)
	 * @param g Green component (0-255)
	 * @param b Blue component (0-255)
	 * @return true if pixel is likely skin
	 */
	public static boolean isSkinPixel(int r, int g, int b) {
	    // RGB rule: R > 72, G > 40, B > 20, with some additional constraints
	    return r > 72 && g > 40 && b > 20 && r > g && r > b &&
	           (max3(r, g, b) - min3(r, g, b) > 15) &&
	           (Math.abs(r - g) > 15);
	}
	/**
	 * Gets the minimum of three integers.
	 *
	 */
	public static int min3(int a, int b, int c) {
	    return a <= b ? (a <= c ? a : c) : (b <= c ? b : c);
	}

	/**
	 * Gets the maximum of three integers.
	 *
	 */
	public static int max3(int a, int b, int c) {
	    return a >= b ? (a >= c ? a : c) : (b >= c ? b : c);
	}	
	
	
	/**
	 * Adaptive smoothing based on local mean and variance; only pixels whose
	 * smoothed color looks like skin are blended with the smoothed value.
	 */
	public static int[] blurSkinPreserving(int[] inPixels, int[] outPixels, int width,
	        int height, int radius, int sigma, int startIndex, int endIndex, int skinBlendFactor) {
		
		// Range sigma for comparing pixel intensities
	    int rangeSigma = sigma * sigma * 5 + 10; 
	    
	    // Pre-allocate cumulative arrays
	    int[] hSumR = new int[width];
	    int[] hSumG = new int[width];
	    int[] hSumB = new int[width];
	    int[] hSumSqR = new int[width];
	    int[] hSumSqG = new int[width];
	    int[] hSumSqB = new int[width];
	    
	    int windowSize = radius * 2 + 1;
	    int windowSquared = windowSize * windowSize;
	   
	    // Initialize column sums around the first row in the range
	    for (int x = 0; x < width; x++) {
	        int sumR = 0, sumG = 0, sumB = 0;
	        int sumSqR = 0, sumSqG = 0, sumSqB = 0;
	       
	        for (int sy = -radius; sy <= radius; sy++) {
	            int index = clampIndex(sy + startIndex, height) * width + x;
	            int pixel = inPixels[index];
	            int r = (pixel >> 16) & 0xFF;
	            int g = (pixel >> 8) & 0xFF;
	            int b = pixel & 0xFF;
	           
	            sumR += r;
	            sumG += g;
	            sumB += b;
	            sumSqR += r * r;
	            sumSqG += g * g;
	            sumSqB += b * b;
	        }
	       
	        hSumR[x] = sumR;
	        hSumG[x] = sumG;
	        hSumB[x] = sumB;
	        hSumSqR[x] = sumSqR;
	        hSumSqG[x] = sumSqG;
	        hSumSqB[x] = sumSqB;
	    }
	   
	    // Process each row
	    for (int y = startIndex; y <= endIndex; y++) {
	        int sumR = 0, sumG = 0, sumB = 0;
	        long sumSqR = 0, sumSqG = 0, sumSqB = 0;
	       
	        // Initialize window
	        int index = y * width;
	        int rgb = inPixels[index];
	        int b = rgb & 0xFF;
	        int g = (rgb >> 8) & 0xFF;
	        int r = (rgb >> 16) & 0xFF;
	       
	        // Precompute sums for the window
	        for (int sx = -radius; sx <= radius; sx++) {
	            int xx = clampIndex(sx, width);
	            sumR += hSumR[xx];
	            sumG += hSumG[xx];
	            sumB += hSumB[xx];
	            sumSqR += hSumSqR[xx];
	            sumSqG += hSumSqG[xx];
	            sumSqB += hSumSqB[xx];
	        }
	       
	        // Calculate means and variances
	        int meanR = sumR / windowSquared;
	        int meanG = sumG / windowSquared;
	        int meanB = sumB / windowSquared;

	        // Calculate variance with floating-point precision
	        float varianceR = (float)(sumSqR - (float)sumR * sumR / windowSquared) / windowSquared;
	        float varianceG = (float)(sumSqG - (float)sumG * sumG / windowSquared) / windowSquared;
	        float varianceB = (float)(sumSqB - (float)sumB * sumB / windowSquared) / windowSquared;

	        // Compute adaptive weight for smoothing
	        
	        float alphaR = varianceR / (rangeSigma + varianceR);
	        int smoothR = (int)(alphaR * r + (1 - alphaR) * meanR);

	        float alphaG = varianceG / (rangeSigma + varianceG);
	        int smoothG = (int)(alphaG * g + (1 - alphaG) * meanG);

	        float alphaB = varianceB / (rangeSigma + varianceB);
	        int smoothB = (int)(alphaB * b + (1 - alphaB) * meanB);
	
	        // Skin area preservation
	        if (isSkinPixel(smoothR, smoothG, smoothB)) {
	            // Blend the original pixel with the smoothed value
	            b = (b * skinBlendFactor + smoothB * (255 - skinBlendFactor)) >> 8;
	            g = (g * skinBlendFactor + smoothG * (255 - skinBlendFactor)) >> 8;
	            r = (r * skinBlendFactor + smoothR * (255 - skinBlendFactor)) >> 8;
	        }
	       
	        outPixels[index] = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	       
	        // Process the rest of the row with sliding window
	        for (int x = 1; x < width; x++) {
	            rgb = inPixels[index + x];
	            b = rgb & 0xFF;
	            g = (rgb >> 8) & 0xFF;
	            r = (rgb >> 16) & 0xFF;
	           
	            // Update sliding window sums
	            int right = clampIndex(x + radius, width);
	            int left = clampIndex(x - radius - 1, width);
	           
	            sumR += hSumR[right] - hSumR[left];
	            sumG += hSumG[right] - hSumG[left];
	            sumB += hSumB[right] - hSumB[left];
	            sumSqR += hSumSqR[right] - hSumSqR[left];
	            sumSqG += hSumSqG[right] - hSumSqG[left];
	            sumSqB += hSumSqB[right] - hSumSqB[left];
	           
	            // Calculate means for current window
	            meanR = sumR / windowSquared;
	            meanG = sumG / windowSquared;
	            meanB = sumB / windowSquared;
	
	            // Calculate variance with floating-point precision
	            varianceR = (float)(sumSqR - (float)sumR * sumR / windowSquared) / windowSquared;
	            varianceG = (float)(sumSqG - (float)sumG * sumG / windowSquared) / windowSquared;
	            varianceB = (float)(sumSqB - (float)sumB * sumB / windowSquared) / windowSquared;
	
	            // Compute adaptive weight for smoothing
	            alphaR = varianceR / (rangeSigma + varianceR);
	            smoothR = (int)(alphaR * r + (1 - alphaR) * meanR);
	
	            alphaG = varianceG / (rangeSigma + varianceG);
	            smoothG = (int)(alphaG * g + (1 - alphaG) * meanG);
	
	            alphaB = varianceB / (rangeSigma + varianceB);
	            smoothB = (int)(alphaB * b + (1 - alphaB) * meanB);
	           
	            // Skin area preservation
	            if (isSkinPixel(smoothR, smoothG, smoothB)) {
	                // Blend the original pixel with the smoothed value
	                b = (b * skinBlendFactor + smoothB * (255 - skinBlendFactor)) >> 8;
	                g = (g * skinBlendFactor + smoothG * (255 - skinBlendFactor)) >> 8;
	                r = (r * skinBlendFactor + smoothR * (255 - skinBlendFactor)) >> 8;
	            }
	           
	            outPixels[index + x] = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	        }
	       
	        // Update cumulative sums for next window
	        for (int x = 0; x < width; x++) {
	            int newY = clampIndex(y + radius + 1, height);
	            int oldY = clampIndex(y - radius, height);
	           
	            // Get old row data
	            int oldIndex = oldY * width + x;
	            int oldRgb = inPixels[oldIndex];
	            int oldB = oldRgb & 0xFF;
	            int oldG = (oldRgb >> 8) & 0xFF;
	            int oldR = (oldRgb >> 16) & 0xFF;
	           
	            // Get new row data
	            int newIndex = newY * width + x;
	            int newRgb = inPixels[newIndex];
	            int newB = newRgb & 0xFF;
	            int newG = (newRgb >> 8) & 0xFF;
	            int newR = (newRgb >> 16) & 0xFF;
	           
	            // Update cumulative values
	            hSumR[x] += newR - oldR;
	            hSumG[x] += newG - oldG;
	            hSumB[x] += newB - oldB;
	            hSumSqR[x] += newR * newR - oldR * oldR;
	            hSumSqG[x] += newG * newG - oldG * oldG;
	            hSumSqB[x] += newB * newB - oldB * oldB;
	        }
	    }

	    return outPixels;
	}
	

		
		public static int clampIndex(int value, int max) {
			// Clamp the value to the range [0, max-1]
			if (value < 0) {
				value = 0;
			} else if (value >= max) {
				value = max - 1;
			}
			return value;
		}

		public static int[] boxBlurRange(int[] input, int[] output, int width, int height, int radius, float scale, int startLine,
				int endLine) {
			// Per-column sums of each color component over the kernel rows
			int[] colums = new int[width];
			int[] greenColums = new int[width];
			int[] blueColums = new int[width];

			int model = radius * 2 + 1; // Size of the kernel
			int modelRange = model * model; // Total number of pixels in the kernel

			// Initialize the column sums around the first row
			for (int j = 0; j < width; j++) {
				int vTot = 0, vsTot = 0, vaTot = 0; // Accumulators for pixel values
			
				// Accumulate pixel values within the kernel
				for (int l = -radius; l <= radius; l++) {
					int currentLine = startLine + l; // Determine current line index
					currentLine = clampIndex(currentLine, height); // Clamp to valid range
					int index = currentLine * width + j; // Calculate pixel index

					int col = input[index]; // Get pixel color
					vsTot += (col >> (16)) & 0xff; // Red component
					vTot += (col >> 8) & 0xff; // Green component
					vaTot += col & 0xff; // Blue component
				}

				colums[j] = vsTot; // Store the red component sum
				greenColums[j] = vTot; // Store the green component sum
				blueColums[j] = vaTot; // Store the blue component sum
			}
		
			// Loop through each line in the specified range
			for (int i = startLine; i <= endLine; i++) {
				int vsTot = 0, vTot = 0, vaTot = 0; // Color component accumulators
				int col = input[width * i]; // Get the first pixel in the current line
				int va = col & 0xff; // Blue component of the first pixel
				int v = (col >> 8) & 0xff; // Green component of the first pixel
				int vs = (col >> 16) & 0xff; // Red component of the first pixel

				// Calculate the sum of pixel values in the kernel for the first pixel
				for (int k = -radius; k <= radius; k++) {
					int q = clampIndex(k, width); // Clamp the index to the valid range
					vsTot += colums[q]; // Accumulate the red component
					vTot += greenColums[q]; // Accumulate the green component
					vaTot += blueColums[q]; // Accumulate the blue component
				}

				// Calculate the average values
				int vsM = vsTot / modelRange; // Mean red component
				int vM = vTot / modelRange; // Mean green component
				int vaM = vaTot / modelRange; // Mean blue component

				// Apply the unsharp masking formula to intensify the pixel
				int vs1 = (int) ((vs - vsM) * scale + vsM);
				int v1 = (int) ((v - vM) * scale + vM);
				int va1 = (int) ((va - vaM) * scale + vaM);

				// Combine the adjusted components into the output pixel
				output[width * i] = (clampByte(vs1) & 0xFF) << (16) | (clampByte(v1) & 0xFF) << (8)
						| (clampByte(va1) & 0xFF);

				// Process the rest of the line using a sliding window approach
				for (int j = 1; j < width; j++) {
					int vp = input[i * width + j]; // Current pixel color
					int vsP = vp & 0xff; // Blue component of current pixel
					int vP = (vp >> 8) & 0xff; // Green component of current pixel
					int vsaP = (vp >> 16) & 0xff; // Red component of current pixel

					// Clamp indices to ensure they are within the valid range
					int rightIndex = clampIndex(j + radius, width);
					int leftIndex = clampIndex( j - radius - 1, width);

					// Update the accumulators by adding the new pixel and subtracting the old one
					vsTot += colums[rightIndex] - colums[leftIndex]; // Red component
					vTot += greenColums[rightIndex] - greenColums[leftIndex]; // Green component
					vaTot += blueColums[rightIndex] - blueColums[leftIndex]; // Blue component

					// Recalculate the mean values
					vsM = vsTot / modelRange; // Mean red component
					vM = vTot / modelRange; // Mean green component
					vaM = vaTot / modelRange; // Mean blue component

					// Apply the unsharp masking formula
					vs1 = (int) ((vsaP - vsM) * scale + vsM);
					v1 = (int) ((vP - vM) * scale + vM);
					va1 = (int) ((vsP - vaM) * scale + vaM);

					// Combine the adjusted components into the output pixel
					output[width * i + j] = (clampByte(vs1) & 0xFF) << (16) | (clampByte(v1) & 0xFF) << (8)
							| (clampByte(va1) & 0xFF);
				}

				// Update the column sums for the next row
				for (int j = 0; j < width; j++) {
					int k = clampIndex( i + radius + 1, height); // Clamp the next line index
					int del = clampIndex( i - radius, height); // Clamp the previous line index

					// Get the current and previous pixel colors
					int cur = input[width * del + j]; // Previous pixel in the same column
					int ph = input[width * k + j]; // Next pixel in the same column

					// Calculate the new accumulated values by subtracting the old and adding the new
					colums[j] = colums[j] + (ph >> 16 & 0xff) - ((cur >> (16)) & 0xff); // Red component
					greenColums[j] = greenColums[j] + (ph >> 8 & 0xff) - ((cur >> 8) & 0xff); // Green component
					blueColums[j] = blueColums[j] + (ph & 0xff) - (cur & 0xff); // Blue component
				}
			}

			return output; // Return the modified pixel array
		}

		// Helper method to clamp an integer value to the range [0, 255]
		public static int clampByte(int value) {
			return value < 0 ? 0 : (value > 255 ? 255 : value);
		}
	



	public static Bitmap blurBitmap(Bitmap image,int scale) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] inPixels = new int[w * h];
		int[] outPixels = new int[w * h];
		image.getPixels(inPixels, 0, w, 0, 0, w, h);

		int divisions = 5;
		int segmentSize = h / divisions;
		int imageSize = Math.max(w, h);
		int r = (int) (imageSize * 0.02);
		CyclicBarrier cb = new CyclicBarrier(5);

		// Each thread processes one band of rows
		 Thread t1 = new Thread(new BlurWorker(cb, inPixels, outPixels, w, h, r, scale,50, 0,
		 segmentSize));
		 Thread t2 = new Thread(new BlurWorker(cb, inPixels, outPixels, w, h, r, scale,50,
		 segmentSize +
		 1,segmentSize*2));
		 Thread t3 = new Thread(new BlurWorker(cb, inPixels, outPixels, w, h, r, scale,50,
		 segmentSize*2 +
		 1,segmentSize*3));
		 Thread t4 = new Thread(new BlurWorker(cb, inPixels, outPixels, w, h, r, scale,50,
		 segmentSize*3 + 1,segmentSize*4));
		 Thread t5 = new Thread(new BlurWorker(cb, inPixels, outPixels, w, h, r, scale,50,
		 segmentSize*4 + 1,h - 1));


		 t1.start();
		 t2.start();
		
		 t3.start();
		 t4.start();
		 t5.start();
		 try {
		 t1.join();
		 t2.join();
		
		 t3.join();
		 t4.join();
		 t5.join();
		 } catch (InterruptedException e) {
		 e.printStackTrace();
		 }

		// The second pass of every worker writes its result back into inPixels
        Bitmap blurredImage = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		blurredImage.setPixels(inPixels, 0, w, 0, 0, w, h);

		return blurredImage;
	}
/**
 * Processes one band of rows (startLine to endLine): skin smoothing first,
 * then, once every worker has reached the barrier, sharpening.
 */
	public static class BlurWorker implements Runnable {

		CyclicBarrier cb;
		int[] inPixels;// needed since each thread needs access to entire bitmap to read outside its assigned
		// line segment
		int[] outPixels;// read by the second pass outside this thread's line segment
		int w;
		int h;
		int r;
		int scale;
		int endLine;
		int startLine;
		int highLightScale;


		public BlurWorker(CyclicBarrier cb, int[] inPixels, int[] outPixels, int w, int h, int r, int scale,int hightlightScale,
				int startLine, int endLine) {
			this.cb = cb;
			this.inPixels = inPixels;
			this.outPixels = outPixels;
			this.w = w;
			this.h = h;
			this.r = r;
			this.scale = scale;
			this.startLine = startLine;
			this.endLine = endLine;
			this.highLightScale = hightlightScale;
		}

		@Override
		public void run() {
			// assign its part in the outPixels using line segment
			blurSkinPreserving(inPixels,outPixels,w,h,r,this.scale,startLine,endLine,this.highLightScale);
			try {
				cb.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (BrokenBarrierException e) {
				e.printStackTrace();
			}
			// second pass reads outPixels and writes the sharpened result back into inPixels
			 boxBlurRange(outPixels, inPixels, w, h, 4, 1.5F, startLine,endLine);
		}

	}

}
