package com.selnoren.scanner.sync;

public abstract class SyncTaskBase
{
	protected int total = 0;
	protected int progress = 0;
}
