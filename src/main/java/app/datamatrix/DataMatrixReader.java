/*
 * Turns a binarized image into a decoded Data Matrix result by one of two routes chosen per call.
 * With the PURE_BARCODE hint, extractPureBits reads one pixel per module straight from the black
 * matrix, and no corner points are reported. Otherwise a Detector finds four corners, and
 * transition counts along the edges reorder them so the solid edges and the open corner sit at
 * fixed positions. The open corner is then re-estimated, all four corners are moved inward, and
 * GridSampler samples a perspective-corrected grid. Both routes pass the module matrix to the one
 * shared Decoder and wrap its output with optional metadata.
 */
package app.datamatrix;

import java.util.Map;

import barcode.BarcodeFormat;
import barcode.ChecksumException;
import barcode.DecodeHintType;
import barcode.DecodeResult;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import common.BitMatrix;
import common.DecoderResult;
import common.PerspectiveTransform;

import core.Detector;

import decoding.Decoder;

import detection.RectangleDetector;

import imaging.BinaryBitmap;

import sampling.GridSampler;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 *
 */
public final class DataMatrixReader implements Reader {

  /**
   * Shared empty array returned as the point list on the pure route, so that route allocates no
   * points.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * Created once and reused by every decode call on this reader.
   */
  public final Decoder decoder = new Decoder(0);

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded content, raw bytes and corner points of the Data Matrix code
   */
  @Override
  public DecodeResult decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the hint key is checked and its value is ignored; a null map always
    // takes the detection route.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      BitMatrix bits = image.getBlackMatrix();
      Detector detector = new Detector(bits);
      // The corners are read at indices 0 to 3 below, so the detector must return at least four
      // points.
      ResultPoint[] cornerPoints = ((RectangleDetector) detector.rectangleDetector).detect();

      // Rotate the corners so that the side with the fewest transitions comes first.
      ResultPoint pointA = cornerPoints[0];
      ResultPoint pointB = cornerPoints[1];
      // Indices 3 and 2 are swapped so that A, B, C, D follow the order used for the four side
      // measurements below.
      ResultPoint pointC = cornerPoints[3];
      ResultPoint pointD = cornerPoints[2];
      int trAB = detector.transitionsBetween(pointA, pointB);
      int trBC = detector.transitionsBetween(pointB, pointC);
      int trCD = detector.transitionsBetween(pointC, pointD);
      int trDA = detector.transitionsBetween(pointD, pointA);
      // The default order covers side AB, and each later test replaces it only when its side has
      // strictly fewer transitions, so ties keep the earlier side. The least-transition side ends
      // up between corners[1] and corners[2]; for example trAB=5, trBC=3, trCD=4, trDA=6 gives A,
      // B, C, D with side BC in the middle.
      ResultPoint[] corners = {pointD, pointA, pointB, pointC};
      int min = trAB;
      if (min > trBC) {
        corners[0] = pointA;
        corners[1] = pointB;
        corners[2] = pointC;
        corners[3] = pointD;
        min = trBC;
      }
      if (min > trCD) {
        corners[0] = pointB;
        corners[1] = pointC;
        corners[2] = pointD;
        corners[3] = pointA;
        min = trCD;
      }
      if (min > trDA) {
        corners[0] = pointC;
        corners[1] = pointD;
        corners[2] = pointA;
        corners[3] = pointB;
      }

      // Decide which neighbouring side is the second solid edge.
      ResultPoint solidA = corners[0];
      ResultPoint solidB = corners[1];
      ResultPoint solidC = corners[2];
      ResultPoint solidD = corners[3];
      // Addition binds tighter than the shift, so this is (transitions + 1) * 4; 9 transitions
      // between A and D give 40.
      int shift = detector.transitionsBetween(solidA, solidD) + 1 << 2;
      ResultPoint shiftedB = Detector.shiftPoint(solidB, solidC, shift);
      ResultPoint shiftedC = Detector.shiftPoint(solidC, solidB, shift);
      // Keeping A, B, C, D or rotating to B, C, D, A leaves corners[1] as the corner shared by
      // both solid sides, corners[0] and corners[2] as their far ends, and corners[3] as the
      // corner to be replaced; equal counts take the rotation.
      if (detector.transitionsBetween(shiftedB, solidA) < detector.transitionsBetween(shiftedC, solidD)) {
        corners[0] = solidA;
        corners[1] = solidB;
        corners[2] = solidC;
        corners[3] = solidD;
      } else {
        corners[0] = solidB;
        corners[1] = solidC;
        corners[2] = solidD;
        corners[3] = solidA;
      }

      // Estimate the open corner from the three known ones.
      ResultPoint cornerA = corners[0];
      ResultPoint cornerB = corners[1];
      ResultPoint cornerC = corners[2];
      ResultPoint cornerD = corners[3];
      int trTop = detector.transitionsBetween(cornerA, cornerD);
      ResultPoint shiftedA = Detector.shiftPoint(cornerA, cornerB, detector.transitionsBetween(cornerB, cornerD) + 1 << 2);
      ResultPoint shiftedSideC = Detector.shiftPoint(cornerC, cornerB, trTop + 1 << 2);
      int trRight = detector.transitionsBetween(shiftedA, cornerD);
      int trBottom = detector.transitionsBetween(shiftedSideC, cornerD);
      // Each candidate starts at D and adds one solid side's vector divided by a transition count
      // plus one; with C minus B equal to (100, 0) and trRight 9, candidate1 is D plus (10, 0).
      float divisorRight = trRight + 1;
      ResultPoint candidate1 = new ResultPoint((cornerC.x - cornerB.x) / divisorRight + cornerD.x,
          (cornerC.y - cornerB.y) / divisorRight + cornerD.y);
      float divisorBottom = trBottom + 1;
      ResultPoint candidate2 = new ResultPoint((cornerA.x - cornerB.x) / divisorBottom + cornerD.x,
          (cornerA.y - cornerB.y) / divisorBottom + cornerD.y);
      ResultPoint openCorner = candidate1;
      // If only one candidate is valid it is used; if neither is, openCorner becomes null and the
      // call fails with NotFoundException.
      if (!detector.isValid(openCorner)) {
        if (!detector.isValid(candidate2)) {
          openCorner = null;
        } else {
          openCorner = candidate2;
        }
      } else if (detector.isValid(candidate2)) {
        // When both are valid, the candidate with the higher summed transitions from the two
        // shifted points is kept, and a tie goes to candidate2.
        int sumCandidate1 = detector.transitionsBetween(shiftedA, candidate1)
            + detector.transitionsBetween(shiftedSideC, candidate1);
        int sumCandidate2 = detector.transitionsBetween(shiftedA, candidate2)
            + detector.transitionsBetween(shiftedSideC, candidate2);
        if (sumCandidate1 <= sumCandidate2) {
          openCorner = candidate2;
        }
      }
      corners[3] = openCorner;
      if (openCorner == null) {
        throw NotFoundException.INSTANCE;
      }

      // Move the corners to the centres of the outer modules.
      ResultPoint moduleA = corners[0];
      ResultPoint moduleB = corners[1];
      ResultPoint moduleC = corners[2];
      int dimH = detector.transitionsBetween(moduleA, openCorner) + 1;
      ResultPoint shiftedModuleA = Detector.shiftPoint(moduleA, moduleB,
          detector.transitionsBetween(moduleC, openCorner) + 1 << 2);
      ResultPoint shiftedModuleC = Detector.shiftPoint(moduleC, moduleB, dimH << 2);
      int dimV = detector.transitionsBetween(shiftedModuleA, openCorner) + 1;
      int dimH2 = detector.transitionsBetween(shiftedModuleC, openCorner) + 1;
      // Counts are rounded up to even, so 13 becomes 14 while 14 stays 14.
      int evenV = (dimV & 1) == 1 ? dimV + 1 : dimV;
      int evenH = (dimH2 & 1) == 1 ? dimH2 + 1 : dimH2;
      // The centroid of the four corners is the reference each corner is moved away from before
      // the shifts below.
      float centerX = (moduleA.x + moduleB.x + moduleC.x + openCorner.x) / 4.0F;
      float centerY = (moduleA.y + moduleB.y + moduleC.y + openCorner.y) / 4.0F;
      ResultPoint movedA = Detector.moveAway(moduleA, centerX, centerY);
      ResultPoint movedB = Detector.moveAway(moduleB, centerX, centerY);
      ResultPoint movedC = Detector.moveAway(moduleC, centerX, centerY);
      ResultPoint movedD = Detector.moveAway(openCorner, centerX, centerY);
      // Shift amounts are the even counts times four, e.g. 56 for evenH 14; each corner is shifted
      // along one adjacent side and then along the other.
      int shiftH = evenH << 2;
      ResultPoint stepA = Detector.shiftPoint(movedA, movedB, shiftH);
      int shiftV = evenV << 2;
      ResultPoint centeredA = Detector.shiftPoint(stepA, movedD, shiftV);
      ResultPoint centeredB = Detector.shiftPoint(Detector.shiftPoint(movedB, movedA, shiftH), movedC, shiftV);
      ResultPoint centeredC = Detector.shiftPoint(Detector.shiftPoint(movedC, movedD, shiftH), movedB, shiftV);
      ResultPoint centeredD = Detector.shiftPoint(Detector.shiftPoint(movedD, movedC, shiftH), movedA, shiftV);

      // The counts are measured again between the centred points and again forced to even values.
      int dimensionTop = detector.transitionsBetween(centeredA, centeredD) + 1;
      int dimensionRight = detector.transitionsBetween(centeredC, centeredD) + 1;
      if ((dimensionTop & 1) == 1) {
        dimensionTop++;
      }
      if ((dimensionRight & 1) == 1) {
        dimensionRight++;
      }
      // Nearly square symbols are sampled as square.
      if (dimensionTop * 4 < dimensionRight * 7 && dimensionRight * 4 < dimensionTop * 7) {
        dimensionTop = Math.max(dimensionTop, dimensionRight);
        dimensionRight = dimensionTop;
      }
      // The transform maps module-centre coordinates, running from 0.5 to count minus 0.5, onto
      // the centred corners: (0.5, 0.5) to A, the end of the first row to D, the opposite corner
      // to C and the start of the last row to B.
      float sampleRight = dimensionTop - 0.5F;
      float sampleBottom = dimensionRight - 0.5F;
      BitMatrix sampled = GridSampler.sampleGrid(bits, dimensionTop, dimensionRight,
          PerspectiveTransform.quadrilateralToQuadrilateral(0.5F, 0.5F, sampleRight, 0.5F, sampleRight, sampleBottom,
              0.5F, sampleBottom, centeredA.x, centeredA.y, centeredD.x, centeredD.y, centeredC.x, centeredC.y,
              centeredB.x, centeredB.y));
      // Reported in the order A, B, C, D, not in the transform's A, D, C, B order.
      points = new ResultPoint[]{centeredA, centeredB, centeredC, centeredD};
      decoderResult = decoder.decode(sampled);
    }

    // Both routes meet here, and metadata entries are added only when the decoder produced them.
    DecodeResult result = new DecodeResult(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.DATA_MATRIX);
    if (decoderResult.byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.byteSegments);
    }
    if (decoderResult.ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.ecLevel);
    }
    return result;
  }

  /**
   * The class keeps no per-call state in its own fields, so there is nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. This is a specialized method that works exceptionally fast in this special
   * case.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
    // A null from either lookup means no black pixel was found, which is reported as not found.
    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.INSTANCE;
    }
    
    // First, count the number of black modules we go until we reach a white (space) module.
    // This will tell us the size of a module.
    int moduleSize;
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    // Walks right from the first black pixel along its row, and the black run length becomes the
    // module size; black from x=10 through x=13 gives 4.
    while (x < image.width && image.get(x,y)) {
      x++;
    }
    if (x == image.width) { // Whole line is black
      throw NotFoundException.INSTANCE;
    }
    moduleSize = x - leftTopBlack[0];
    if (moduleSize == 0) { // First column is black
      throw NotFoundException.INSTANCE;
    }
    
    // Now, just assume the barcode size is (w x h)
    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];
    
    //... and calculate the values
    int matrixWidth = ((right - left + 1) / moduleSize);
    int matrixHeight = ((bottom - top + 1) / moduleSize);
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.INSTANCE;
    }
    // Half a module is added so samples fall inside modules rather than on their edges; with
    // 4-pixel modules the first sample is 2 pixels in from the top-left black pixel.
    int nudge = moduleSize / 2;
    top += nudge;
    left += nudge;

    // But careful about rounding errors!
    BitMatrix matrix = new BitMatrix(matrixWidth, matrixHeight);
    for (int y2 = 0; y2 < matrixHeight; y2++) {
      // One pixel is read per module, at the nudged origin plus whole module steps, and each black
      // pixel sets the matching matrix bit.
      int iOffset = top + y2 * moduleSize;
      for (int x2 = 0; x2 < matrixWidth; x2++) {
        if (image.get(left + x2 * moduleSize, iOffset)) {
          matrix.set(x2, y2);
        }
      }
    }

    return matrix;
  }
}
