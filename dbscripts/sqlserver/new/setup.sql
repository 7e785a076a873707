-- Creates the RSM database; runs in the login's default database. DATA_FILE_PATH is the folder
-- of the data and log files.
CREATE DATABASE [MarketMAX]
  ON PRIMARY (NAME = MarketMAX_data, FILENAME = 'DATA_FILE_PATH\MarketMAX.mdf')
  LOG ON (NAME = MarketMAX_log, FILENAME = 'DATA_FILE_PATH\MarketMAX_log.ldf')
GO
