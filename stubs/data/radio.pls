[playlist]
NumberOfEntries=1
File1=${icy}/
Title1=Stand-in FM
