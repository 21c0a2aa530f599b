package defaultpackage;

final class ListenerKey
{
    final Object key;
    final Listener listener;
    volatile boolean valid;

    ListenerKey( Object key, Listener listener)
    {
        this.key = key;
        this.listener = listener;
        valid = true;
    }

    @Override
    public boolean equals( Object other)
    {
    	boolean result = false;
    	
    	if(other instanceof ListenerKey)
    	{
    		ListenerKey x = (ListenerKey) other;
    		if(key == x.key && listener.equals(x.listener))
    		{
    			result = true;
    		}
    		
    	}

    	return result;

    }

    @Override
    public int hashCode()
    {
        return key.hashCode() + listener.target.hashCode();
    }

}
