/*
 * Plain data holder of public per-point fields: a coordinate array, a string key, numeric measures
 * and an integer vector.
 */
package Density;

public class DensityPoint  {
    public double[] PointCenter;
    public  String Key;
    public int Similar;
    public double Relative;
    public int NNSimilar;
    public double Topology;
    public double DistanceFromLast;
    public double DistanceFromCenter;
    public double Normal;
    public double Accumulate;
    public int[] PointVector;
}
