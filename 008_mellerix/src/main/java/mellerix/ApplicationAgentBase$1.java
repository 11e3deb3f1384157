package mellerix;
