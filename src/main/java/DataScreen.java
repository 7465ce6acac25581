public final class DataScreen extends Actor {

	// pointer to the auxiliary data values
	public short[] values2;
	
	public final void load( DataReader reader ) {
		super.load( reader );
		// Block 89 holds the second set of samples used for interpolation.
		values2 = SampleInterpolator.asShortArray( reader.getData( (byte)89, false, false ) );
	}

	/**
	 * Does nothing when the actor has no owner.
	 */
	public final void onValueChanged( int n_fraction, int scrollDir ) {
		if ( this.owner == null )
			return;

		SampleInterpolator.interpolate( n_fraction, this.values, values2 );
		this.tick();
	}
}
